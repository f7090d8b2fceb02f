package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.TouchFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.LineProperty;
import cip.callhist.CallHistoryDetailModel;
import cip.callhist.CallHistoryExitIf;
import cip.callhist.CallHistoryModel;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.metrics.NativeMetrics;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

/** DialEdit 작업 등에 사용하는 모델. */
public class EditDialModel extends SLComponentModel implements IPropertyListener, DialReservationIF, CallHistoryExitIf
{

   private static final String pageId = "EditDial";

   protected String dialString = "";

   protected String editedDialString = "";

   // 전화 걸기의 기능을 담당하는 클래스.
   protected DialReservationProxy dialerReservation = null;

   // 전화 기능 활성화 여부 property.
   protected CallFeaturesProperty callFeaturesProp = null;

   private IPropertyListener.Proxy propertyProxy;

   /** 백스페이스 피쳐. */
   private Feature featureBKSP = null;

   /** 콜 피쳐. */
   private Feature featureCALL = null;

   /** EditDialModel 생성자.
    * @param parent 부모 피쳐.
    * @param dialString 다이얼하기 위한 문자열( 수정 대기 문자열 )
    * */
   public EditDialModel(Feature parent, String dialString){
      super(pageId, parent);

      this.dialString = dialString;

      this.editedDialString = dialString;

      // 터치 단말에서는 입력 안내 문구를 표시한다.
      String w_text = "";
      if(DeviceInputCapabilities.supportsTouch()){
         w_text = PhraseTags.getPhraseText(8040);
      }

      inputField = new InputItemModel("INPUT_FIELD", 0, "t", "onhook|t", w_text);
      // The input starts with the given string and the cursor at 0, while editedDialString is kept
      // in step later through inputTextChanged.
      inputField.setData(editedDialString);
      inputField.setCursorPosition(0);

      pageLabel = new PageLabel("lineList", null, false, 0, this);
   }

   /** EditDialModel 생성자.
    * @param parent 부모 피쳐.
    * @param dialString 다이얼하기 위한 문자열( 수정 대기 문자열 ).
    * @param isFullDisplay 사용되지 않는다.
    * */
   public EditDialModel(Feature parent, String dialString, boolean isFullDisplay){
      this(parent, dialString);
   }

   /**
    * {@inheritDoc}
    *
    * Dial Edit화면을 보여준다. Modify a string which wants to be dialed.
    */
   @Override
   protected void initialize(){

      this.setTitle(PhraseTags.getPhraseText(3996));

      // The proxy must exist before the listener is added, and dispose must remove it from both
      // the property and the queue manager.
      propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
            .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

      // 단말 설정에 따른 전화걸기 지원 여부
      callFeaturesProp = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
      callFeaturesProp.addListener(propertyProxy);

      dialerReservation = new DialReservationProxy(this, getApplicationProxy());

      dialerReservation.initialize();

      /* getDialString의 상태를 카피함. */
      dialerReservation.setDialString(dialString);
      dialerReservation.setEditedDialString(dialString);
      dialerReservation.setOriginalDialString(dialString);

      // 다이얼할 라인 정보를 표시한다.
      pageLabel.setLocalFilter(CallUi.getCallUIModel().getLineIndexToDialWith());
      pageLabel.setLabel(getLineLabel());

      // touch 기기이고 등록된 라인이 여러 개일 때만 page 라인을 확장형으로 보여준다.
      boolean extended = DeviceInputCapabilities.supportsTouch() && (CallUi.getCallUIModel().getRegisteredLineCount() > 1);
      pageLabel.setExtended(extended);

      setDynamicFeatures(getFeatures());

      SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, this.getApplicationProxy());

      notifyUpdateToView(FIELD_INPUT_TEXT);
   }

   /** {@inheritDoc} 피쳐 처리를 한다. */
   protected void featureInvoked(Feature feature, int pos)
   {
      // getData is used without a null check, so every feature routed here must carry data.
      if (feature.getData().equals(Features.BACK))
         removeMe();
      else if (feature.getData().equals(Features.CALL))
         openCall();
      else if (feature.getData().equals(Features.BKSP))
         backspace();
   }

   @Override
   protected void invokeTouchFeature(TouchFeature feature, int pos) {
      if ("call".equals(feature.getTouchEvent().getName())) {
         openCall();
      } else {
         super.invokeTouchFeature(feature, pos);
      }
   }

   /** 다이얼 스트링과 편집된 다이얼 스트링을 비교하여 편집될 위치를 추정하여 반환한다.
    * @param dialedStr 원래의 다이얼 스트링.
    * @param editedStr 편집된 다이얼 스트링.
    *  */
   private int appendPlace(String dialedStr, String editedStr)
   {
      // Returns a pattern code: 0 if the edit kept the end of the number, 2 if it kept the start,
      // 1 if the string is the same or the change is unclear. An empty original counts as 2.
      if (dialedStr == null || dialedStr.length() == 0)
         return 2;

      if (dialedStr.charAt(0) == '+')
         dialedStr = dialedStr.substring(1);
      // editedStr may be empty here; openCall only calls this when the
      // edited string differs from the original.
      if (editedStr.length() > 0 && editedStr.charAt(0) == '+')
         editedStr = editedStr.substring(1);

      if (dialedStr.equals(editedStr))
         return 1;
      if (dialedStr.indexOf(editedStr) == 0)
         return 2;
      // If editedStr is not found, indexOf is -1, so this only holds when length(edited) is
      // length(dialed)+1, an odd case that still returns 0.
      if (dialedStr.indexOf(editedStr) + editedStr.length() == dialedStr.length())
         return 0;

      // 다이얼 스트링의 끝과 일치하는 편집 스트링의 가장 긴 뒷부분을 찾는다.
      String suffix = editedStr;
      // Ends once suffix is empty, since every string ends with "", so the loop always terminates.
      while (!dialedStr.endsWith(suffix))
         suffix = suffix.substring(1);

      // A match of at least 6 digits is taken as kept; e.g. dialed 0215551234 and edited
      // 9995551234 share the suffix 5551234 (7 digits), so the result is 0.
      if (suffix.length() >= 6)
         return 0;

      // 다이얼 스트링의 앞과 일치하는 편집 스트링의 가장 긴 앞부분을 찾는다.
      String prefix = editedStr;
      while (!dialedStr.startsWith(prefix))
         prefix = prefix.substring(0, prefix.length() - 1);

      if (prefix.length() >= 6)
         return 2;

      return 1;
   }

   /**
    *  전화걸기.
    */
   private void openCall()
   {
      if (!editedDialString.equals(dialString))
      {
         int append = appendPlace(dialString, editedDialString);
         // The metric is only sent when the user changed the number.
         NativeMetrics.sendContactMetric("CONTACT_EDPATTERN," + append);
      }

      /* 다이얼할 LINE을 선택한다. */
      int dialLine = CallUi.getCallUIModel().getLineIndexToDialWith();

      /* 해당 라인으로 전화 걸기를 수행한다. */
      dialerReservation.dialEnblocOnLine(dialLine, editedDialString);

      /* Dialer를 비운다. */
      dialerReservation.setEditedDialString("");
   }

   protected SLComponentModel createChildModel(ListItemModel item) {
      return null;
   }


   @Override
   protected Feature[] getFeatures()

   {
      if(DeviceInputCapabilities.supportsTouch()){
         // Touch devices reuse the current feature set; the BKSP and CALL fields stay null there,
         // which the touch branch of inputTextChanged relies on.
         return dynamicFeatureSet;
      }

      Feature[] features = new Feature[4];

      features[0] = null;

      featureCALL = Features.createApplicationFeature(Features.CALL);

      features[1] = featureCALL;
      featureCALL.setEnabled(!editedDialString.equals(""));

      featureBKSP = Features.createBackspaceFeature();

      features[2] = featureBKSP;
      featureBKSP.setEnabled(!editedDialString.equals(""));

      features[3] = Features.createApplicationFeature(Features.BACK);

      return features;
   }




   /** EditDialModel 클래스 내부의 instance들을 해제한다. */
   @Override
   protected void dispose()
   {
      // dispose does not call super.dispose, and it expects initialize to have run, or
      // callFeaturesProp is null here.
      callFeaturesProp.removeListener( propertyProxy );
      callFeaturesProp = null;
      getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
      dialerReservation.dispose();
      dialerReservation = null;

      dialString = null;
      editedDialString = null;
   }

   /** {@inheritDoc} */
   @Override
   protected void pauseMe()
   {
      /*백그라운드로 이동시에는 Dialer가 예약을 해지하도록 한다. */
      if (dialerReservation != null)
         dialerReservation.pause();

      super.pauseMe();
   }

   /** {@inheritDoc} */
   @Override
   protected void resumeMe()
   {
      SLComponentModel parent = getParent();
      if (parent != null && (parent instanceof CallHistoryModel ||
            parent instanceof CallHistoryDetailModel ||
            parent instanceof ContactsDetailsModel)){
         // CallHistory Model 컨텍스트의 경우 이전 selected line 정보를 변경하지 않는다.
      }
      else {
         if (pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith())
            CallUi.getCallUIModel().setActiveFilter(pageLabel.getLocalFilter(), false);
      }

      /*Foreground로 이동시에는 DialReservationProxy로 예약을 수행하기 시작한다. */
      if (dialerReservation != null)
      {
         // The dialer is registered again before resuming, because pauseMe and callComplete
         // release the reservation.
         dialerReservation.register();
         dialerReservation.resume();
      }

      super.resumeMe();
   }

   /** {@inheritDoc} */
   public void propertyChanged(Property prop) {
      if(prop.getName().equals("device.callagent.callfeaturesenabled")){
         setDynamicFeatures(getFeatures());
      }
   }

   /** {@inheritDoc} */
   public void propertyAdded(Property prop) {
      propertyChanged(prop);
   }

   /** {@inheritDoc} */
   public void propertyRemoved(Property prop) {
   }

   /** {@inheritDoc} */
   @Override
   public InterfaceProxy subscribe(MessageFamily f, MessageSink s) {
      return getApplicationProxy().subscribe(f, s);
   }

   /** {@inheritDoc} */
   @Override
   public void unsubscribe(InterfaceProxy proxy) {
      getApplicationProxy().unsubscribe(proxy);
   }

   /** {@inheritDoc} */
   @Override
   public void callBusy() {
      removeMe();
   }

   /** {@inheritDoc} */
   @Override
   public void callComplete() {
      if (dialerReservation != null)
         dialerReservation.pause();

      if (getParent() instanceof CallHistoryDetailModel)
      {
         CallHistoryDetailModel model = (CallHistoryDetailModel)getParent();
         model.callComplete();
      }
      else if (getParent() instanceof CallHistoryModel)
      {
         CallHistoryModel model = (CallHistoryModel)getParent();
         model.callComplete();
      }
   }

   /** {@inheritDoc} */
   @Override
   public void callError() {
      removeMe();
   }

   /**
    * 전화걸기가 가능한 스트링이 없으면 이 함수가 호출된다.
    */
   @Override
   public void emptyStrDialed() {
      getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
   }

   // 전화 번호가 변경되었다.
   @Override
   public void inputTextChanged(String dialString) {
      editedDialString = dialString;

      /* 변경된 전화 번호를 다이얼러에 반영한다.*/
      dialerReservation.setEditedDialString(editedDialString);

      // 터치 단말이면 리스트 모델을 지우고 뷰에 REMOVE_ALL_ITEMS 이벤트에 의해 리스트의 아이템을 지우게 한다.
      if(DeviceInputCapabilities.supportsTouch()){
         removeAllElements();
         notifyUpdateToView(FIELD_REPLACE_LIST);
      }
      // 아니면 피쳐 활성 상태를 갱신한다.
      else {
         boolean isBksp = !editedDialString.equals("");
         // Features are only rebuilt when the empty/non-empty state flips, not on every keystroke;
         // CALL shares the backspace state.
         if (featureBKSP.getEnabled() != isBksp)
         {
            featureBKSP.setEnabled(isBksp);
            featureCALL.setEnabled(isBksp);

            setDynamicFeatures(getFeatures());
         }
      }
   }


   @Override
   public void performExitAction() {
      removeMe();
   }


   /** 현재 label 을 반환한다.
    * @return 현재 라인의 label. label이 없으면 DN을 사용한다. local filter 가 0 인경우 1로 변경해 준다.
    */
   public String getLineLabel()
   {
      int line = pageLabel.getLocalFilter();

      // A local filter of 0 is treated as line 1, so the property lookup always names a real line.
      if(line == 0)
         line = 1;

      LineProperty prop = (LineProperty) Property.getProperty(LineProperty.createPropertyName(line));
      String dn =  prop.getLabel();
      // An empty label falls back to the DN; on small screens the "line:" prefix is left off.
      if(dn.length() <= 0)
         dn =  prop.getDn();

      dn =  DeviceOtherCapabilities.isSmallScreen() ? dn : PhraseTags.LINE_COLON.toString(dn);
      return dn;
   }


   @Override
   protected void localFilterChanged(int index) {

      // 이전과 달라진 경우만 처리한다.
      if(pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith()){

         // CallUI 의 local filter 를 설정한다.
         CallUi.getCallUIModel().setActiveFilter(pageLabel.getLocalFilter(), false);

         pageLabel.setLabel(CallUi.getCallUIModel().getLineLabelToDialWith());

         // 변경된 내용 VIEW에 반영 요청.
         notifyUpdateToView(FIELD_LABEL);
      }
   }
}
