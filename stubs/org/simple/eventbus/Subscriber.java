// Stand-in for the AndroidEventBus annotation org.simple.eventbus.Subscriber (not served by any
// registry): marks a one-parameter method that receives the events posted with its tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    /** 事件标签 */
    String tag();
}
