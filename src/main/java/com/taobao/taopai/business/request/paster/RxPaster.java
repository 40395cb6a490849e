/*
 * Wraps the paster type and paster list requests as RxJava 1 Observables. Each subscription either
 * hands the subscriber to a local test loader, when TPRecordVideoActivity.isDebug is set, or
 * builds a fresh business object and sends its own mtop request. The listener callbacks are mapped
 * to one onNext followed by onCompleted on success, and to onError on failure or on a null result.
 * Nothing is emitted once the subscriber has unsubscribed.
 */
package com.taobao.taopai.business.request.paster;

import android.app.Activity;

import com.taobao.taopai.business.TPRecordVideoActivity;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.test.LocalFetchData;
import com.taobao.taopai.business.test.LocalFetchType;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;

public class RxPaster {

    /**
     * Emits one PasterData for the given type, built from the list returned for type.gifTypeId,
     * with no passed through unchanged as the first request parameter. Nothing is requested until
     * subscribe, and every subscription sends a new request.
     */
    public static Observable<PasterData> getPasterByTypeId(final Activity activity,final int no,final PasterType type){
        return Observable.create(new Observable.OnSubscribe<PasterData>() {
            @Override
            public void call(final Subscriber<? super PasterData> subscriber) {

                // The subscriber goes straight to LocalFetchData, which then does the emitting;
                // the activity is used only in this branch.
                if (TPRecordVideoActivity.isDebug) {
                    // load local test data instead of requesting it
                    LocalFetchData localFetchData = new LocalFetchData(subscriber, activity,type);
                    localFetchData.execute();
                }else{
                    PasterListBusiness business = new PasterListBusiness();
                    PasterListRequestParams requestParam = new PasterListRequestParams(no,  type.gifTypeId);
                    MtopRequestListener<PasterListResultModel> listener = new MtopRequestListener<PasterListResultModel>() {
                        @Override
                        public void onSystemFailure(MtopResponse mtopResponse) {
                            // Each callback checks isUnsubscribed, so a result that arrives after
                            // the subscriber has left is dropped instead of emitted.
                            if(!subscriber.isUnsubscribed()) {
                                subscriber.onError(new Throwable("onSystemFailure"));
                            }
                        }

                        @Override
                        public void onSuccess(PasterListResultModel response) {
                            if(!subscriber.isUnsubscribed()) {
                                // The business reports a missing body as onSuccess(null); it is
                                // turned into an error so subscribers get a failure rather than a
                                // null result.
                                if (response == null) {
                                    subscriber.onError(new Throwable("empty response"));
                                    return;
                                }
                                // onCompleted follows the single onNext, so at most one PasterData
                                // is emitted per subscription.
                                subscriber.onNext(PasterData.newInstance(type,response.list));
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onFailure(MtopResponse mtopResponse) {
                            if(!subscriber.isUnsubscribed()) {
                                subscriber.onError(new Throwable("onFailure"));
                            }
                        }
                    };
                    // The listener is registered twice, through setListener and through execute.
                    // PasterListBusiness.onSuccess checks getListener() first and then
                    // mRequestListenerRef, so the callback is found either way.
                    business.setListener(listener);
                    business.execute(requestParam, listener);
                }
            }
        });
    }


    /**
     * Emits the server's list of paster types, taken from response.result, with the same one-item
     * behaviour, unsubscribe checks and debug switch as getPasterByTypeId.
     */
    public static Observable<List<PasterType>> getPasterTypes(final Activity activity){
        return Observable.create(new Observable.OnSubscribe<List<PasterType>>() {
            @Override
            public void call(final Subscriber<? super List<PasterType>> subscriber) {

                // LocalFetchType gets both the activity and the subscriber and supplies the types
                // itself.
                if (TPRecordVideoActivity.isDebug) {
                    // load local test data instead of requesting it
                    LocalFetchType localFetchData = new LocalFetchType(activity, subscriber);
                    localFetchData.execute();
                }else{
                    PasterTypeBusiness business = new PasterTypeBusiness();
                    PasterTypeRequestParams requestParam = new PasterTypeRequestParams();
                    MtopRequestListener<PasterTypeResultModel> listener = new MtopRequestListener<PasterTypeResultModel>() {
                        @Override
                        public void onSystemFailure(MtopResponse mtopResponse) {
                            if(!subscriber.isUnsubscribed()) {
                                subscriber.onError(new Throwable("onSystemFailure"));
                            }
                        }

                        @Override
                        public void onSuccess(PasterTypeResultModel response) {
                            if(!subscriber.isUnsubscribed()) {
                                // A null result model becomes an error; the business passes null
                                // when the response had no body.
                                if (response == null) {
                                    subscriber.onError(new Throwable("empty response"));
                                    return;
                                }
                                // The list is emitted as it is, so it may be empty, or null if the
                                // model's result field was not filled.
                                subscriber.onNext(response.result);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onFailure(MtopResponse mtopResponse) {
                            if(!subscriber.isUnsubscribed()) {
                                subscriber.onError(new Throwable("onFailure"));
                            }
                        }
                    };
                    // The listener is registered both ways, as above, so PasterTypeBusiness finds
                    // it through getListener() first.
                    business.setListener(listener);
                    business.execute(requestParam, listener);
                }
            }
        });
    }
}
