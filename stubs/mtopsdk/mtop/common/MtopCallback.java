// Stand-in for the mtop SDK's mtopsdk.mtop.common.MtopCallback: the callbacks of a server API call.
package mtopsdk.mtop.common;

public interface MtopCallback {

    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
