/*
 * Injects the component registered as "component.nile.official.container" into
 * NewNileAreaFeature.mNileComponent. This matches the field's @Component name, and each emitted
 * component overwrites the field before one InjectResult is produced.
 */
package com.taobao.message.official.feature.service;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;

import io.reactivex.Observable;

public class NewNileAreaFeature$$Binder implements TargetBinder<NewNileAreaFeature>{

	
	/**
	 * The context must be a RuntimeContext, or the cast throws. Components that are not
	 * IComponentized are filtered out.
	 */
	public Observable<InjectResult> bind(NewNileAreaFeature instance, Object context) {
		Observable<IComponentized> components = ((RuntimeContext)context).getComponent("component.nile.official.container").ofType(IComponentized.class);
		return components.map(x -> {
		    instance.mNileComponent = x;
		    return new InjectResult();
		});
	}
	
	/**
	 * The key-based variant does nothing.
	 */
	@Override
	public void bind(NewNileAreaFeature instance, String key) {

	}
}
