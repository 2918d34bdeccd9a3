// Stand-in for the platform's annotation that names the converter of a bean property.
package com.torneno.kougar.mapper.parameters.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConvertWith {
  Class<?> value();
}
