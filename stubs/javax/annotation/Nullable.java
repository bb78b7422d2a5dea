// Stand-in for JSR-305's @Nullable: marks a value that may be null.
package javax.annotation;
import java.lang.annotation.*;
@Retention(RetentionPolicy.RUNTIME)
public @interface Nullable {}
