package unnamed;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

@Metadata(
   k = 3, 
   mv = {1, 1, 10}, 
   bv = {1, 0, 2}, 
   d1 = "\0\f\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0002\u0010\0\u001a\u0002H\u0001\"\u0004\b\0\u0010\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0004\b\u0004\u0010\u0005",
   d2 = {"<anonymous>", "R", "index", "", "invoke", "(I)Ljava/lang/Object;"}
)
final class WindowedMapper extends Lambda implements Function1 {
   final CharSequence input;
   final Function1 transform;
   final int size;

   private Object invoke(int index) {
      return this.transform.invoke(this.input.subSequence(index, RangesKt.coerceAtMost(this.size + index, this.input.length())));
   }

   @Override
   public final Object invoke(Object o) {
      int index = ((Number) o).intValue();
      return this.transform.invoke(this.input.subSequence(index, RangesKt.coerceAtMost(this.size + index, this.input.length())));
   }

   WindowedMapper(CharSequence input, Function1 transform, int size) {
      super(1);
      this.input = input;
      this.transform = transform;
      this.size = size;
   }
}
