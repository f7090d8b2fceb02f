package cip.comp;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.contacts.DirectoryItem;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sipcc.FeatureKeyHandler;

/** DirectoryItem에 대한 상세화면을 표시하는 ComponentModel 의 base 클래스. */
public class DirDetailModelBase extends SLComponentModel {

   private DirectoryItem directoryItem = null;

   private int callAttr = 0;

   /** 생성자.
    * @param name 이 모델이 속하는 View의 Identifier.
    * @param itm 표시하고자 하는 DirectoryItem.
    */
   public DirDetailModelBase(String name, DirectoryItem itm) {
      super(name);
      this.directoryItem = itm;
   }


   /** 생성자.
    * @param name 이 모델이 속하는 View의 Identifier.
    * @param itm 표시하고자 하는 DirectoryItem.
    * @param callAttr 전화 타입 attribute.
    */
   public DirDetailModelBase(String name, DirectoryItem itm, int callAttr) {
      super(name);
      this.directoryItem = itm;
      this.callAttr = callAttr;
   }

   /** CornerKeyModels 를 생성한다. */
   public void createCornerKeys(){
      this.cornerKey = new CornerKeyModel("", "cancel", "");
   }


   protected void initialize() {

      // theList must be fetched before either branch runs, because both creatMenuItems and
      // creatItems append to it and addItem reads its size.
      theList = super.getList();

      // 터치를 지원하는 경우에는 creatMenuItems 를 호출하도록 한다.
      if (DeviceInputCapabilities.supportsTouch()) {
         creatMenuItems();
      }
      // 키 입력만 사용할 경우 아래 함수가 호출 된다.
      else {
         String title = "";
         if (directoryItem != null) {
            title = directoryItem.getName();
         }
         setTitle(title);
           creatItems();
      }

      setSelectedIndex(0);

      // Runs after the items are built, so isCallAvailable and the touch branch see the final
      // directoryItem state; on touch devices the result is a single DIAL feature.
      setDynamicFeatures(getFeatures());
   }


   // 터치 단말의 경우
   private void creatMenuItems() {

      if (directoryItem == null) {
         debug("Empty contact item.");
         return;
      }

      // count is bumped once per added item, so each ListItemModel id is unique and in display
      // order; a number with text and icon takes two ids, e.g. work plus mobile gives ids 1 to 4
      // after the name at 0.
      int count = 0;
      // DirectoryItem 의 이름을 라벨로 추가한다.
      ListItemModel item = new ListItemModel(34,
            "", count++, PhraseTags.getPhraseText(1021), directoryItem.getName(), null, true);
      theList.addLast(item);

      // 업무 전화 번호.
      String number = directoryItem.getPhoneNumber();
      // getPhoneNumber is called without a null check, so each getter here must return an empty
      // string rather than null, or this throws.
      if(!number.isEmpty()){
         // 번호를 표시하는 아이템.
         item = new ListItemModel(20,
               "", count++, PhraseTags.getPhraseText(8219), PhraseTags.WORK_S.toString(number), null, true);
         theList.addLast(item);

         // 번호에 대한 아이콘 아이템.
         IconListItemModel iconItem = new IconListItemModel(15,
               "", count++, PhraseTags.getPhraseText(8219), number, null, "Work-phone", true);
         theList.addLast(iconItem);
      }

      // 휴대 전화 번호.
      number = directoryItem.getMobileNumber();
      if(!number.isEmpty()){
         // 번호를 표시하는 아이템.
         item = new ListItemModel(20,
               "", count++, PhraseTags.getPhraseText(8220), PhraseTags.MOBILE_S.toString(number), null, true);
         theList.addLast(item);

         IconListItemModel iconItem = new IconListItemModel(15,
               "", count++, PhraseTags.getPhraseText(8220), number, null, "Mobile-phone", true);
         theList.addLast(iconItem);
      }

      // 집 전화 번호.
      number = directoryItem.getHomeNumber();
      if(!number.isEmpty()){
         // 번호를 표시하는 아이템.
         item = new ListItemModel(20,
               "", count++, PhraseTags.getPhraseText(8218), PhraseTags.HOME_S.toString(number), null, true);
         theList.addLast(item);

         IconListItemModel iconItem = new IconListItemModel(15,
               "", count++, PhraseTags.getPhraseText(8218), number, null, "Home-phone", true);
         theList.addLast(iconItem);
      }

      // 메일을 추가 한다.
      String mail = directoryItem.getMail();
      if(!mail.isEmpty()){
         item = new ListItemModel(0,
               "", count++, "", mail, null, true);
         theList.addLast(item);
      }

      // 디렉토리 URI 항목을 추가한다.
      String uri = directoryItem.getDirectoryUri();
      if(!uri.isEmpty()){
         item = new ListItemModel(0,
               "", count++, "", uri, null, true);
         theList.addLast(item);

         // The URI gets the same mobile label and icon as the mobile number, so a touch on it
         // dials the URI text.
         IconListItemModel iconItem = new IconListItemModel(15,
               "", count++, PhraseTags.getPhraseText(8220), uri, null, "Mobile-phone", true);
         theList.addLast(iconItem);
      }

      // 부서 항목을 추가한다.
      String dept = directoryItem.getDepartment();
      if(!dept.isEmpty()){
         item = new ListItemModel(0,
               "", count++, "", dept, null, true);
         theList.addLast(item);
      }
   }

   // 키 입력 화면용 항목을 추가한다. 값이 비어 있으면 추가하지 않는다.
   private void addItem(String label, String value) {
      if(!value.isEmpty()){
         ListItemModel item = new ListItemModel(0,
               "", theList.get().size(), label, value, null, false);
         theList.addLast(item);
      }
   }

   private void creatItems() {
      if (directoryItem == null) {
         debug("Empty contact item.");
         return;
      }

      addItem(PhraseTags.getPhraseText(8334), directoryItem.getMail());
      addItem(PhraseTags.getPhraseText(8219), directoryItem.getPhoneNumber());
      addItem(PhraseTags.getPhraseText(8220), directoryItem.getMobileNumber());
      addItem(PhraseTags.getPhraseText(8218), directoryItem.getHomeNumber());
      addItem(PhraseTags.getPhraseText(8220), directoryItem.getDirectoryUri());
      addItem(PhraseTags.getPhraseText(8335), directoryItem.getDepartment());
   }


   /** 클래스 내부의 멤버 변수등을 해제한다. */
   protected void dispose() {
      directoryItem = null;
      // The item is cleared before the superclass dispose runs, so nothing reached from
      // super.dispose may rely on directoryItem.
      super.dispose();
   }


   /** 현재 선택되어 있는 다이얼 스트링을 반환한다.
   * @return 선택된 항목의 값. 선택된 항목이 없으면 DirectoryItem 의 번호를 반환한다.
   * */
   protected String getDialString() {

      ListItemModel selected = (ListItemModel)super.getSelectedEntry();
      // With no selection this falls back to getNumber, which needs directoryItem to be non-null,
      // so it must not be called after dispose.
      if(selected == null)
         return directoryItem.getNumber();

      return selected.getLabelValue();
   }


   /** {@inheritDoc} */
   protected void featureInvoked(Feature feature, int pos) {

      // Dispose For exit or back key pressed.
      if (feature.getData() != null && (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK))) {
         removeMe();
      }
      else if(feature.getData() != null && feature.getData().equals(Features.DIAL)){
         performDefaultAction();
      }
      else if (feature.getClass() == TouchFeature.class) {
         invokeTouchFeature((TouchFeature) feature, pos);
      } else {
         deferFeature(feature, pos);
      }
   }


   @Override
   protected void invokeTouchFeature(TouchFeature feature, int pos) {

      switch (feature.getTouchEvent().getTarget()) {
      case 1:

         int index = feature.getTouchEvent().getIndex();

         // 터치된 index가 현재 선택된 index가 아니면 선택을 변경한다.
         if (index != this.getSelectedIndex() && index < this.getSize()){
            this.setSelectedIndex(index);
         }

         performDefaultAction();

         break;
      default:
         super.invokeTouchFeature(feature, pos);
         break;
      }
   }


   /** {@inheritDoc} */
   protected SLComponentModel createChildModel(ListItemModel item) {
      return null;
   }


   /** {@inheritDoc} */
   protected Feature[] getFeatures() {

      Feature features[] = null;

      // 터치 사용 device 경우 별도의 처리를 한다.
      if(DeviceInputCapabilities.supportsTouch()){

         features = new Feature[1];

         // call
         features[0] = Features.createApplicationFeature(Features.DIAL);

         // 예약 전화인 경우는 별도의 label을 보여준다.
         if(callAttr == 10)
            features[0].setLabel(PhraseTags.getPhraseText(8148));

         // 전화 걸 수 있을 때만 활성화한다.
         if (isCallAvailable())
            features[0].setEnabled(true);
         else
            features[0].setEnabled(false);
      }
      else {
         features = new Feature[4];

         // Slots 0 and 2 stay null, so the key layout puts DIAL at position 1 and BACK at position
         // 3.
         features[0] = null;

         // call
         features[1] = Features.createApplicationFeature(Features.DIAL);

         // 예약 전화인 경우는 별도의 label을 보여준다.
         if(callAttr == 10)
            features[1].setLabel(PhraseTags.getPhraseText(8148));

         // 전화 걸 수 있을 때만 활성화한다.
         if (isCallAvailable())
            features[1].setEnabled(true);
         else
            features[1].setEnabled(false);

         features[2] = null;

         // back
         features[3] = Features.createApplicationFeature(Features.BACK);
      }

      return features;
   }


   protected boolean isCallAvailable(){

      // CCM 모드가 아니고 메일 주소에 '@' 가 있으면 전화 가능으로 본다.
      if (directoryItem != null
            && (FeatureKeyHandler.getInstance().getCcmMode() != 0 || directoryItem.getMail().indexOf('@') < 0)) {

         // 전화 가능 여부는 전화번호의 길이가 0보다 큰지 확인한다.
         return directoryItem.getNumber().length() > 0;
      }

      return true;
   }

   /** TraceDefaults를 이용해 디버깅 trace를 발생시킨다.
    * @param str 디버깅 trace로 발생시키고자 하는 텍스트 message.
    * */
   private void debug(String str) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", str);
   }

}
