package cip.comp;

import cip.callui.CallUiFullDisplay;
import cip.callui.CallUiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** SLFullDisplay 들을 쌓아서 관리하는 리스트. */
public class FullDisplayList {

   /**
    * The list is synchronized for single calls; combined steps such as indexOf then remove in add
    * are not atomic.
    */
   private List displayList = Collections.synchronizedList(new ArrayList());

   /**
    * volatile so readers on other threads see the latest top display that checkTopViewChanged
    * recorded.
    */
   private volatile SLFullDisplay topView = null;

   CallUiHelper callUiHelper = new CallUiHelper();


   /** 해당 index에 위치한 층에 있는 full display를 반환한다.
    * 아래쪽에 있는 display부터 순서대로 갖는다.
    * @param index 반환하고자 하는 층의 index.
    * @return 해당 index에 존재하는 full display. 범위 밖의 index에 대해서는 null을 반환한다.
    */
   public SLFullDisplay get(int index)
   {
      if(index < 0 || index >= displayList.size())
         return null;

      return (SLFullDisplay)displayList.get(index);
   }

   /** 제일 위에(리스트의 맨 뒤) 존재하는 full display를 반환한다.
    * @return 제일 위에(리스트의 맨 뒤) 존재하는 full display.
    */
   public SLFullDisplay getTop()
   {
      if(size() > 0)
         return (SLFullDisplay)displayList.get(size() - 1);

      return null;
   }

   /** 내부 리스트를 반환한다.
    * @return 내부 리스트.
    */
   public List getList()
   {
      return displayList;
   }

   /** 해당 SLFullDisplay를 FullDisplayList에 추가한다. 만일 해당 display가 list에 존재하면, 현재 위치에서 top으로 끌어올린다.
    * 단, CallUiFullDisplay가 이미 존재하면 아무것도 하지 않는다.
    * @param display 추가하고자 하는 display.
    */
   public void add(SLFullDisplay display)
   {
      int index = displayList.indexOf(display);

      if(index != -1) {

         // A CallUiFullDisplay that is already listed is never moved up, so it keeps its place in
         // the stack.
         if(display instanceof CallUiFullDisplay)
            return;

         displayList.remove(index);
      }

      displayList.add(display);
      checkTopViewChanged();
   }

   /** 해당 SLFullDisplay를 FullDisplayList에서 지운다.
    * @param display 지우고자 하는 display.
    */
   public void remove(SLFullDisplay display)
   {
      displayList.remove(display);
      checkTopViewChanged();
   }

   /** 현재 보유하고 있는 stack의 사이즈를 반환한다.
    * @return 현재 stack의 크기(층수)를 반환함.
    */
   public int size()
   {
      return displayList.size();
   }

   private void checkTopViewChanged()
   {
      // Compares by reference; the helper is only told when the top display really changes,
      // including when the list becomes empty (null).
      if(topView != this.getTop())
      {
         //TopView가 변경되었음을 알린다.
         callUiHelper.setTopViewChanged(true);
         topView = this.getTop();
      }
   }


}
