// Stand-in for the JSON library's type token (Gson's TypeToken, renamed `unnamed.TypeTokenBase` by
// the first commit): captures the generic type its subclass names.
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeTokenBase<T> {

    private final Type type;

    protected TypeTokenBase() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType))
            throw new RuntimeException("Missing type parameter.");
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public final Type getType() {
        return type;
    }
}
