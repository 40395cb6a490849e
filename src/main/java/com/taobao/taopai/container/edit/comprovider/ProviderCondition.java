package com.taobao.taopai.container.edit.comprovider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderCondition {
	Condition value() default Condition.VIDEO;

	// The supplies (Abstract*Supply) set and CompositorContext reads the condition under this name.
	Condition conditon() default Condition.VIDEO;

	// A type that declares @ProviderCondition without a value gets VIDEO.
	enum Condition {VIDEO, IMAGE, RECORD}
}
