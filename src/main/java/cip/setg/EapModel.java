package cip.setg;

import cip.comp.InputValidator;
import cip.comp.SLEditMenuModel;
import cip.comp.StringPasswordModel;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.ISecurity;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class EapModel
    extends SLEditMenuModel
    implements IPropertyListener
{
    /** The pageId of this model. */
    static final String pageId = "Eap";

    /**
     * This fixed mask is shown in place of the real secret, so the secret itself is never
     * displayed.
     */
    private final String DEFAULT_DISPLAY_VALUE = "*****";

    /** Ref to the security object */
    private ISecurity security;

    /** Model to allow editing for the shared secret */
    private StringPasswordModel sharedSecret;

  /** Default constructor */
  public EapModel()
  {
      super(pageId);
      needMediator = false;
      // The security service is fetched here because updateSharedSecret and processApply use this
      // field.
      this.security = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
  }

  /** Creates the menu structure for the model */
  protected void initialize()
  {
      List list = new DoublyLinkedList();

      ISecurity sec = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);

      String devId = sec.getAuthInfo().getDeviceId();

      // 0 - the devId
      list.add(createListItem(6,
                             "devId",
                             0,
                             PhraseTags.getPhraseText(909),
                             devId,
                             null,
                             true,
                             false));

      // 1 - the shared secret
      sharedSecret = new StringPasswordModel("secret", 1, null);
      // reset the text as soon as input starts
      sharedSecret.setNeedResetOnInputStart(true);
      sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);

      // The mask text has to be set before the item is added, so that it shows on the first
      // display.
      updateSharedSecret();

      list.add(sharedSecret);

      // 2 - the realm
      list.add(createListItem(6,
                             "realm",
                             2,
                             PhraseTags.getPhraseText(682),
                             PhraseTags.getPhraseText(492),
                             null,
                             true,
                             false));

      setList(list);

      setDynamicFeatures(getFeatures());
  }

    private void updateSharedSecret()
    {
        // show a mask only when a secret is set
        if (security.getAuthInfo().getSecretLength() > 0) {
            sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
        } else {
            sharedSecret.setDefaultText("");
        }
        // The model must be updated if it is in an active display
        if(isInitialized())
        {
            // The row is refreshed only after initialization; during initialize the list has not
            // been set yet.
            updateListItem(sharedSecret.getIndex());
        }
    }

     /** No input validator is used */
  protected InputValidator getInputValidator()
  {
    return (null);
  }

  /** Processes an Apply event */
  protected void processApply()
  {
      // Editing is stopped first so that getDataString() returns the text that was entered.
      stopEdit();

      // persist the SharedSecret
      security.setAuthSecret(sharedSecret.getDataString());

      setModified(false);
  }

  /** Processes a Revert event */
  protected void processRevert()
  {
    cancelEdit();
      // After cancelling, the mask is reset from the length of the stored secret, so the typed
      // text is discarded.
      updateSharedSecret();
    setModified(false);
  }

  /** Changes that can happen from other models should be processed here */
    /*********************
     * IPropertyListener *
     *********************/
  public void propertyChanged(Property property)
  {
      // A security notify change can mean the stored secret changed, so the mask is checked again.
      if(property.getName().equals("device.settings.security.notify"))
      {
          updateSharedSecret();
      }
  }

  /** No op */
  public void propertyAdded(Property property)
  {
  }

  /** No op */
  public void propertyRemoved(Property property)
  {
  }
}
