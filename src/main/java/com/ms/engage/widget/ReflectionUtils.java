/*
 * Reads and writes fields and invokes methods by name through reflection, bypassing access checks,
 * and turns any failure into a logged warning.
 */
package com.ms.engage.widget;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {
   private static final String TAG = "com.ms.engage.widget.cy";

   /**
    * Looks only at fields declared on clazz itself, not inherited ones; pass null as target for a
    * static field. A null result means either a failure or a null field value.
    */
   public static Object getField(Class<?> clazz, String fieldName, Object target) {
      try {
         Field field = clazz.getDeclaredField(fieldName);
         field.setAccessible(true);
         return field.get(target);
      } catch (Exception e) {
         Log.w(TAG, Log.getStackTraceString(e));
         return null;
      }
   }

   public static void setField(Class<?> clazz, String fieldName, Object target, Object value) {
      try {
         Field field = clazz.getDeclaredField(fieldName);
         field.setAccessible(true);
         field.set(target, value);
      } catch (Exception e) {
         Log.w(TAG, Log.getStackTraceString(e));
      }
   }

   /**
    * parameterTypes must match the declaration exactly; exceptions thrown by the invoked method
    * are also caught and logged, and null is returned.
    */
   public static Object invokeMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object target, Object... args) {
      try {
         Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
         method.setAccessible(true);
         return method.invoke(target, args);
      } catch (Exception e) {
         Log.w(TAG, Log.getStackTraceString(e));
         return null;
      }
   }
}
