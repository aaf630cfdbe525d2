package unnamed;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

@Metadata(
   k = 3, 
   mv = {1, 1, 10}, 
   bv = {1, 0, 2}, 
   d1 = "\0\u000e\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\r\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004",
   d2 = {"<anonymous>", "", "it", "", "invoke"}
)
final class ToStringMapper extends Lambda implements Function1 {
   public static final ToStringMapper INSTANCE = new ToStringMapper();

   @NotNull
   private static String invoke(@NotNull CharSequence it) {
      return it.toString();
   }

   @Override
   public final Object invoke(Object o) {
      CharSequence sequence = (CharSequence) o;
      return sequence.toString();
   }

   ToStringMapper() {
      super(1);
   }
}
