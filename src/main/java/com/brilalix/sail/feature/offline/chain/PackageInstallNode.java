/*
 * Ends the offline chain by deciding whether a newly prepared package may go live for its group
 * and name. If that module is loading, it calls checkForUpdate and broadcasts a LoadState of 100
 * without calling back; if web views exist and no update callbacks are registered for the module,
 * it reports an error carrying the view count; otherwise it calls checkForUpdate, signals success
 * and reports a success stat.
 */
package com.brilalix.sail.feature.offline.chain;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.container.SailWebViewFactory;
import com.brilalix.sail.feature.container.loader.OfflineLoader;
import com.brilalix.sail.feature.offline.manager.UpdateOfflineManager;
import com.brilalix.sail.model.ChainTaskInfo;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.offlinedata.ModuleKey;
import com.brilalix.sail.pkginfo.PlaceholderModel;
import com.brilalix.sail.stat.SuccessStat;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.webview.LoadState;

import stringpool.StringDecoder;

public class PackageInstallNode extends ChainNode {
    public PackageInstallNode(OnChainNodeCallBack callback) {
        super(callback);
    }

    public void process(ChainTaskInfo request) {
        String msg = StringDecoder.decode(10128) + request;
        String tag = StringDecoder.decode(10129);
        Logger2.logInfo(tag, msg);
        this.request = request;
        install();
        Logger2.logInfo(tag, StringDecoder.decode(10130));
    }

    private void install() {
        ChainTaskInfo request = (ChainTaskInfo) this.request;
        String msg = StringDecoder.decode(10123) + SailWebViewFactory.getInstance(AppContext.getContext()).totalViewCount();
        Logger2.logInfo(StringDecoder.decode(10124), msg);
        ModuleKey moduleKey = new ModuleKey(request.group, request.name);
        // This case returns before either callback method runs, so the chain gets neither
        // onSuccess nor onError here.
        if(OfflineLoader.loadingKeys.contains(moduleKey)){
            VersionRegistry.getInstance().checkForUpdate(request.group, request.name);
            LoadState state = new LoadState(100);
            SailHybrid.sendMessage(StringDecoder.decode(10125), state);
            return;
        }
        // Install is refused only when both conditions hold; with no web views, or with update
        // callbacks waiting for this module, it goes ahead.
        if (!SailWebViewFactory.getInstance(AppContext.getContext()).isEmpty()
                && !UpdateOfflineManager.getInstance().hasCallbacks(request.group, request.name)) {
            if (callback != null) {
                callback.onError(new ChainException(this,
                        StringDecoder.decode(10126) + SailWebViewFactory.getInstance(AppContext.getContext()).totalViewCount()));
            }
            return;
        } else {
            VersionRegistry.getInstance().checkForUpdate(request.group, request.name);
            if (callback != null) {
                callback.onSuccess(new PlaceholderModel());
            }
        }
        // This runs after the success branch only. The loading early return and the error branch
        // skip it.
        String prefix = StringDecoder.decode(10127);
        // Elapsed time is measured from the request's own startTime, not from when this node
        // began.
        Stater.getInstance().report(new SuccessStat(request.group, request.name, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - request.startTime)));
    }

}
