package cip.comp;

/**
 * EditDialFullDisplay 클라이언트 전용 SLFullDisplay 상속 클래스.
 */
public class EditDialFullDisplay extends SLFullDisplay
{

   /**
    * 생성자.
    *
    * @param name 이 Full display에 대응되는 모델 이름.
    */
   public EditDialFullDisplay(String name)
   {
      // Adds no behaviour; it only gives this display a type of its own.
      super(name);
   }
}
