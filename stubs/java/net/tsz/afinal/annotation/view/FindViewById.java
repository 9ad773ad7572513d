package net.tsz.afinal.annotation.view;

// Stand-in for afinal's FindViewById: a small working replacement; not the library's code.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindViewById {
    int id();
}
