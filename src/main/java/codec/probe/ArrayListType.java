/*
 * Represents ArrayList parameterized by one element type as a reflective Type: the raw type is
 * always ArrayList, the only argument is elementType, and there is no owner.
 */
package codec.probe;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class ArrayListType implements ParameterizedType {
   public final Type elementType;

   @Override
   public final Type[] getActualTypeArguments() {
      // A new array is built on each call, so callers may change it freely.
      return new Type[]{this.elementType};
   }

   @Override
   public final Type getRawType() {
      return ArrayList.class;
   }

   @Override
   public final Type getOwnerType() {
      return null;
   }

   public ArrayListType(Type elementType) {
      this.elementType = elementType;
   }
}
