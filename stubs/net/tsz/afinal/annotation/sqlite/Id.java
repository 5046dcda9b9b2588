// Stand-in for net.tsz.afinal.annotation.sqlite.Id of afinal (no registry serves it): the key field
// of an entity class for FinalDb (else a field named id or _id).
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
