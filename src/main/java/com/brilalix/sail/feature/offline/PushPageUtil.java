/*
 * Opens web container pages and native pages, and closes earlier pages as the request's
 * CloseControl asks. Web pages open either as a new SailWebViewActivity or as a
 * SailWebViewFragment inside the host activity that SailFragmentManager holds; native pages go
 * through a provider from SailProviders. Each open path computes its close list from
 * ActivityStack.activities or SailFragmentManager before navigating and acts on it later. Web page
 * paths act in a main-looper idle handler; native page paths act in the provider's callback, and
 * only on success. Target pages are found by URL matching, or by group/module/page path for
 * offline modules.
 */
package com.brilalix.sail.feature.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brilalix.sail.page.ModuleInfo;
import com.brilalix.sail.helper.TransitionUtils;
import com.brilalix.sail.base.util.SailUrlParseUtil;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.openpage.OpenNativePageOnFragmentModeProvider;
import com.brilalix.sail.export.provider.openpage.OpenNativePageOnFragmentModeResult;
import com.brilalix.sail.export.provider.openpage.OpenNativePageProvider;
import com.brilalix.sail.export.provider.openpage.OpenNativePageResult;
import com.brilalix.sail.feature.container.ContainerConfig;
import com.brilalix.sail.feature.container.SailRequest;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.feature.container.SailWebViewFragment;
import com.brilalix.sail.feature.container.fragment.SailFragmentManager;
import com.brilalix.sail.feature.container.fragment.entity.FragmentInfo;
import com.brilalix.sail.feature.jsapi.bean.CloseControl;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.feature.offline.bean.NewVersionInfo;
import com.brilalix.sail.feature.offline.chain.net.ConfigResponse;
import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;
import com.brilalix.sail.offline.OfflineConfigHolder;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.activity.ActivityStack;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.PathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

public abstract class PushPageUtil {
	/**
	 * Returning false makes the MessageQueue drop this idle handler after its first run, so the
	 * list is processed once. Activities already finishing are skipped.
	 */
	private static boolean finishActivities(List<Activity> list) {
		for (Activity close : list){
			if (!close.isFinishing()) {
				close.finish();
			}
		}
		return false;
	}

	private static boolean finishActivitiesDeferred(List<Activity> list) {
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		return false;
	}

	/**
	 * Expects a FragmentActivity context, which openPageInFragment checks before scheduling this.
	 * Fragments that are not added, already removing or detached are skipped. The rest are removed
	 * when canDestroy allows and otherwise only hidden, all in one transaction.
	 * commitAllowingStateLoss lets the commit proceed even after the activity's state was saved.
	 */
	private static boolean finishFragments(Context context, List<FragmentInfo> list) {
		FragmentTransaction beginTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		for (FragmentInfo fragment : list) {
			Fragment fragment2 = fragment.getFragment();
			if (fragment2.isAdded() && !fragment2.isRemoving() && !fragment2.isDetached()) {
				if (fragment.canDestroy()) {
					beginTransaction.remove(fragment2);
				} else {
					beginTransaction.hide(fragment2);
				}
			}
		}
		beginTransaction.commitAllowingStateLoss();
		return false;
	}

	/**
	 * Maps the CloseControl action to activities. One decoded value means just the top activity, a
	 * second means everything from the lowest SailWebViewActivity upward, and a third means the
	 * pages above a matched target. A null control or any other action yields an empty list, so
	 * nothing is closed.
	 */
	private static List<Activity> getActivitiesToClose(CloseControl closeControl){
		if (closeControl == null) {
			return new ArrayList<Activity>();
		}
		Logger2.logDebug(StringDecoder.decode(20442), closeControl.toString());
		String action = closeControl.getAction();
		String decode = StringDecoder.decode(20443);
		if (decode.equals(action)) {
			return getTopActivityList();
		} else if (StringDecoder.decode(20444).equals(closeControl.getAction())) {
			return getTopActivitiesFromWebView();
		} else if (StringDecoder.decode(20445).equals(closeControl.getAction())) {
			return getTargetActivities(closeControl);
		} else {
			return new ArrayList<Activity>();
		}
	}

	/**
	 * Fragment counterpart of getActivitiesToClose, with its own decoded action constants and the
	 * same empty result for a null control or an unknown action.
	 */
	private static List<FragmentInfo> getFragmentsToClose(CloseControl closeControl){
		if (closeControl == null) {
			return new ArrayList<FragmentInfo>();
		}
		Logger2.logDebug(StringDecoder.decode(20438), closeControl.toString());
		String action = closeControl.getAction();
		String decode = StringDecoder.decode(20439);
		if (decode.equals(action)) {
			return getTopFragmentList();
		} else if (StringDecoder.decode(20440).equals(closeControl.getAction())) {
			return getTopFragmentsFromWebView();
		} else if (StringDecoder.decode(20441).equals(closeControl.getAction())) {
			return getTargetFragments(closeControl);
		} else {
			return new ArrayList<FragmentInfo>();
		}
	}

	private static List getTargetActivities(CloseControl closeControl) {
		String buildPath;
		boolean isOfflineModule;
		// A complete group, module and page triple selects offline matching on the built path. If
		// any of the three is empty, the control's URL is used instead, and an empty URL becomes
		// null so the check below returns an empty list.
		if (TextUtils.isEmpty(closeControl.getPageName()) || TextUtils.isEmpty(closeControl.getModuleId()) || TextUtils.isEmpty(closeControl.getGroupId())) {
			buildPath = TextUtils.isEmpty(closeControl.getUrl()) ? null : closeControl.getUrl();
			isOfflineModule = false;
		} else {
			buildPath = PathUtils.buildPath(closeControl.getGroupId(), closeControl.getModuleId(), closeControl.getPageName());
			isOfflineModule = true;
		}
		if (TextUtils.isEmpty(buildPath)) {
			return new ArrayList<>();
		}
		List list = ActivityStack.activities;
		int matchIndex = -1;
		int index = list.size() - 1;
		// Scans from the top of the stack (last element) down, so the topmost matching
		// SailWebViewActivity wins when several show the same page; non-web activities are passed
		// over.
		while (true) {
			if (index < 0) {
				break;
			}
			Activity activity = (Activity) list.get(index);
			if ((activity instanceof SailWebViewActivity) && isTargetWebView(isOfflineModule, ((SailWebViewActivity) activity).getWebView(), buildPath)) {
				matchIndex = index;
				break;
			}
			index--;
		}
		if (matchIndex == -1) {
			return new ArrayList<>();
		}
		List targets = new ArrayList();
		// Collects activities from the match up to the top in stack order, and takes the match
		// itself only when isCloseTarget is set. Example: stack [A, W, B, C] with W matched at
		// index 1 gives [B, C], or [W, B, C] with isCloseTarget.
		for (int position = matchIndex; position < list.size(); position++) {
			Activity activity = (Activity) list.get(position);
			if (position == matchIndex) {
				if (closeControl.isCloseTarget()) {
					targets.add(activity);
				}
			} else {
				targets.add(activity);
			}
		}
		return targets;
	}

	private static List getTargetFragments(CloseControl closeControl) {
		String buildPath;
		boolean isOfflineModule;
		if (TextUtils.isEmpty(closeControl.getPageName()) || TextUtils.isEmpty(closeControl.getModuleId()) || TextUtils.isEmpty(closeControl.getGroupId())) {
			buildPath = TextUtils.isEmpty(closeControl.getUrl()) ? null : closeControl.getUrl();
			isOfflineModule = false;
		} else {
			buildPath = PathUtils.buildPath(closeControl.getGroupId(), closeControl.getModuleId(), closeControl.getPageName());
			isOfflineModule = true;
		}
		List fragments = SailFragmentManager.getInstance().getFragments();
		if (TextUtils.isEmpty(buildPath)) {
			return new ArrayList();
		}
		int size = fragments.size() - 1;
		int matchIndex = -1;
		// Same top-down search as getTargetActivities, over SailFragmentManager's fragments and
		// looking only at SailWebViewFragment instances.
		while (true) {
			if (size < 0) {
				break;
			}
			FragmentInfo fragmentInfo = (FragmentInfo) fragments.get(size);
			if ((fragmentInfo.getFragment() instanceof SailWebViewFragment) && isTargetWebView(isOfflineModule, ((SailWebViewFragment) fragmentInfo.getFragment()).getSailWebView(), buildPath)) {
				matchIndex = size;
				break;
			}
			size--;
		}
		if (matchIndex == -1) {
			return new ArrayList();
		}
		List targets = new ArrayList();
		// Unlike the activity version, this result runs from top to bottom. Example: fragments
		// [F0, W, F2, F3] with W matched at index 1 give [F3, F2], or [F3, F2, W] with
		// isCloseTarget.
		for (int index = fragments.size() - 1; index >= matchIndex; index--) {
			FragmentInfo fragmentInfo = (FragmentInfo) fragments.get(index);
			if (index == matchIndex) {
				if (closeControl.isCloseTarget()) {
					targets.add(fragmentInfo);
				}
			} else {
				targets.add(fragmentInfo);
			}
		}
		return targets;
	}

	/**
	 * Returns only the last (topmost) activity in ActivityStack, or an empty list when the stack
	 * is empty or that entry is null.
	 */
	private static List getTopActivityList() {
		List list = ActivityStack.activities;
		if (list.isEmpty()) {
			return new ArrayList<>();
		}
		ArrayList arrayList = new ArrayList<>();
		Activity activity = (Activity) list.get(list.size() - 1);
		if (activity != null) {
			arrayList.add(activity);
		}
		return arrayList;
	}

	/**
	 * Checks getFragmentList() for emptiness, then returns a one-element list holding the last
	 * entry of getFragments(), the top fragment.
	 */
	private static List<FragmentInfo> getTopFragmentList(){
		List fragmentList = SailFragmentManager.getInstance().getFragmentList();
		if (fragmentList.isEmpty()) {
			return new ArrayList<>();
		}
		ArrayList arrayList = new ArrayList();
		List fragments = SailFragmentManager.getInstance().getFragments();
		arrayList.add((FragmentInfo) fragments.get(fragments.size() - 1));
		return arrayList;
	}

	/**
	 * Finds the lowest SailWebViewActivity in the stack and returns it together with every
	 * activity above it, bottom to top; with no such activity the result is empty. Example: [A,
	 * W1, B, W2] gives [W1, B, W2].
	 */
	public static List<Activity> getTopActivitiesFromWebView() {
		List list = ActivityStack.activities;
		if (list.isEmpty()) {
			return new ArrayList<>();
		}
		ArrayList arrayList = new ArrayList<>();
		int i;
		for (i = 0; i < list.size(); i++) {
			if ((((Activity) list.get(i)) instanceof SailWebViewActivity)) {
				break;
			}
		}
		// When nothing matched, the loop ends with i equal to list.size(); that value is turned
		// into -1 to mean no match.
		if (i == list.size()) {
			i = -1;
		}
		if (i != -1) {
			for (int i2 = i; i2 < list.size(); i2++) {
				arrayList.add((Activity) list.get(i2));
			}
		}
		return arrayList;
	}

	/**
	 * Same lowest-SailWebViewFragment search as getTopActivitiesFromWebView, but the result is
	 * ordered top to bottom. Example: [F0, W, F2] gives [F2, W].
	 */
	private static List<FragmentInfo> getTopFragmentsFromWebView() {
		int i;
		ArrayList arrayList = new ArrayList();
		List fragments = SailFragmentManager.getInstance().getFragments();
		for (i = 0; i < fragments.size(); i++) {
			if ((((FragmentInfo) fragments.get(i)).getFragment() instanceof SailWebViewFragment)) {
				break;
			}
		}
		if (i == fragments.size()) {
			i = -1;
		}
		if (i != -1) {
			for (int size = fragments.size() - 1; size >= i; size--) {
				arrayList.add((FragmentInfo) fragments.get(size));
			}
		}
		return arrayList;
	}

	/**
	 * sailWebView must be non-null. Non-offline targets match by URL alone. Offline targets first
	 * try the URL match. Failing that, the web view's own group, module and page must resolve
	 * through getPageUrl to a non-empty URL, and then urlOrPage is compared with the path built
	 * from those same three values.
	 */
	public static boolean isTargetWebView(boolean isOfflineModule, SailWebView sailWebView, String urlOrPage) {
		String decode = StringDecoder.decode(20433);
		String url = sailWebView.getUrl() == null ? decode : sailWebView.getUrl();
		if (!isOfflineModule) {
			return matchesUrl(url, urlOrPage);
		}
		if (matchesUrl(url, urlOrPage)) {
			return true;
		}
		String pageUrl = getPageUrl(sailWebView.getGroupId(), sailWebView.getModuleId(), sailWebView.getPageName());
		if (TextUtils.isEmpty(pageUrl)) {
			return false;
		}
		return urlOrPage.equals(PathUtils.buildPath(sailWebView.getGroupId(), sailWebView.getModuleId(), sailWebView.getPageName()));

	}

	// Compares url1 against url2 by host (when url2 has a scheme), ref, query parameters and path.
	public static boolean matchesUrl(String url1, String url2) {
		String host;
		// url2 is the reference. Its host is checked only when url2 has a scheme, and its ref only
		// when that ref is non-empty. Every one of url2's params must appear with an equal value
		// in url1's params, and a null map on either side skips that check. Example: url2 params
		// {x=1} against url1 params {x=1, y=2} pass, but the reverse fails.
		SailUrlParseUtil.UrlUnit parseUrl = SailUrlParseUtil.parseUrl(url2);
		String path = parseUrl.getPath() == null ? StringDecoder.decode(20436) : parseUrl.getPath();
		String decode = parseUrl.getRef() == null ? StringDecoder.decode(20436) : parseUrl.getRef();
		Map<String, String> param2 = parseUrl.getParams();
		SailUrlParseUtil.UrlUnit parseUrl2 = SailUrlParseUtil.parseUrl(url1);
		String path2 = parseUrl2.getPath() == null ? StringDecoder.decode(20436) : parseUrl2.getPath();
		if (parseUrl2.getHost() == null) {
			host = StringDecoder.decode(20436);
		} else {
			host = parseUrl2.getHost();
		}
		String ref = parseUrl2.getRef() == null ? StringDecoder.decode(20436) : parseUrl2.getRef();
		Map<String, String> param = parseUrl2.getParams();
		if (!SailUrlParseUtil.isSchemePrefixed(url2) || host.equals(parseUrl.getHost())) {
			if (TextUtils.isEmpty(decode) || decode.equals(ref)) {
				if (param2 == null || param == null || param.entrySet().containsAll(param2.entrySet())) {
					if (path2 != null) {
						if (!path2.equals(path)) {
							// Unequal paths still match when one of them equals this decoded
							// constant and the other is empty; any other difference fails.
							String decode2 = StringDecoder.decode(20437);
							if ((!path2.equals(decode2) || !TextUtils.isEmpty(path)) && (!path.equals(decode2) || !TextUtils.isEmpty(path2))) {
								return false;
							}
						}
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Loads the offline config, finds the module's metadata and joins page onto the ModuleInfo's
	 * path. When group or module is empty, buildPageInfo returns null and a decoded constant is
	 * returned. When the ModuleInfo path is empty, joinUrl returns null.
	 */
	public static String getPageUrl(String group, String module, String page) {
		ConfigResponse loadConfig = OfflineConfigHolder.getInstance().loadConfig();
		ModuleMetaData findModule = OfflineConfigHolder.getInstance().findModule(loadConfig, group, module);
		ModuleInfo findModule2 = buildPageInfo(group, module, findModule);
		if (findModule2 != null) {
			return joinUrl(page, findModule2.path);
		}
		return StringDecoder.decode(20423);
	}

	/**
	 * Puts one separator between baseUrl and path. An empty baseUrl gives null and an empty path
	 * gives baseUrl. When both sides carry the separator, the path's first character is dropped;
	 * when neither does, the separator is inserted. Example with separator S: base aS and path Sb
	 * give aSb.
	 */
	public static String joinUrl(String path, String baseUrl) {
		if (TextUtils.isEmpty(baseUrl)) {
			return null;
		} else if (TextUtils.isEmpty(path)) {
			return baseUrl;
		} else {
			String decode = StringDecoder.decode(20422);
			if (baseUrl.endsWith(decode)) {
				if (path.startsWith(decode)) {
					return baseUrl + path.substring(1);
				} else {
					return baseUrl + path;
				}
			} else if (path.startsWith(decode)) {
				return baseUrl + path;
			} else {
				return baseUrl + decode + path;
			}
		}
	}

	/**
	 * Returns null unless group and module are both non-empty. Each version field falls back to -1
	 * when the registry has no installed or new version. versionPatch copies versionMajor unless
	 * the metadata has a positive priority. Example: installed version 3, no new version and
	 * priority 0 give versionMajor 3, versionMinor -1 and versionPatch 3; priority 5 makes
	 * versionPatch 5.
	 */
	public static ModuleInfo buildPageInfo(String group, String module, ModuleMetaData moduleData) {
		ModuleInfo moduleInfo = null;
		if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(group)) {
			InstalledVersionInfo installedVersionInfo = VersionRegistry.getInstance().getInstalledVersion(group, module);
			NewVersionInfo newVersionInfo = VersionRegistry.getInstance().getNewVersion(group, module);
			moduleInfo = new ModuleInfo();
			moduleInfo.url = module;
			moduleInfo.name = group;
			moduleInfo.versionMajor = installedVersionInfo != null ? installedVersionInfo.version : -1;
			moduleInfo.versionMinor = newVersionInfo != null ? newVersionInfo.version : -1;
			moduleInfo.versionPatch = moduleInfo.versionMajor;
			if (moduleData != null) {
				if (moduleData.priority > 0) {
					moduleInfo.versionPatch = moduleData.priority;
				}
				moduleInfo.path = moduleData.moduleVersion;
				// path is compared lowercased against one decoded constant and, on a match,
				// replaced by another. A null moduleVersion leaves path null.
				if (moduleInfo.path != null && StringDecoder.decode(20420).equals(moduleInfo.path.toLowerCase())) {
					moduleInfo.path = StringDecoder.decode(20421);
				}
			}
			moduleInfo.metaData = moduleData;
		}
		return moduleInfo;
	}

	/**
	 * A null context or request throws at once. When SailFragmentManager is initialized only the
	 * fragment-mode provider is tried, otherwise only the activity-mode provider. A missing
	 * provider throws the same decoded message in both cases, with no fallback to the other mode.
	 */
	public static void openNativePage(Context context, SailRequest sailRequest, OpenNativePageResult callback) {
		if (context == null || sailRequest == null) {
			throw new IllegalArgumentException(StringDecoder.decode(20427));
		}
		String decode = StringDecoder.decode(20426);
		if (SailFragmentManager.getInstance().isInitialized()) {
			OpenNativePageOnFragmentModeProvider openNativePageOnFragmentModeProvider = SailProviders.getInstance().getProvider(OpenNativePageOnFragmentModeProvider.class);
			if (openNativePageOnFragmentModeProvider != null) {
				openNativePageInFragmentMode(context, openNativePageOnFragmentModeProvider, sailRequest, callback);
				return;
			}
			throw new IllegalArgumentException(decode);
		}
		OpenNativePageProvider openNativePageProvider = SailProviders.getInstance().getProvider(OpenNativePageProvider.class);
		if (openNativePageProvider != null) {
			openNativePageInActivityMode(context, openNativePageProvider, sailRequest, callback);
			return;
		}
		throw new IllegalArgumentException(decode);
	}

	private static void openNativePageInFragmentMode(Context context, OpenNativePageOnFragmentModeProvider openNativePageOnFragmentModeProvider, final SailRequest sailRequest, final OpenNativePageResult callback) {
		// The close list and the current fragment are captured before gotoNativePage, so they
		// reflect the stack as it was when the request arrived.
		final List fragmentsToClose = getFragmentsToClose(sailRequest.getCloseControl());
		final Fragment currFragment = SailFragmentManager.getInstance().getCurrFragment();
		openNativePageOnFragmentModeProvider.gotoNativePage(currFragment, sailRequest.getNativePageData(), new OpenNativePageOnFragmentModeResult() {
			@Override
			public void onResult(boolean isLoginSuccess, boolean isBiometricLoginEnabled, String message) {
				// Changes happen only on success and with a FragmentActivity context, and
				// currFragment is hidden only when the biometric flag is also set. The close list
				// follows the same remove-or-hide rules as finishFragments, in a single
				// transaction.
				if (isLoginSuccess && (context instanceof FragmentActivity)) {
					FragmentTransaction beginTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
					if (currFragment != null && isBiometricLoginEnabled) {
						beginTransaction.hide(currFragment);
					}
					for (int i = 0; i < fragmentsToClose.size(); i++) {
						FragmentInfo fragmentInfo = (FragmentInfo) fragmentsToClose.get(i);
						Fragment fragment = fragmentInfo.getFragment();
						if (fragment.isAdded() && !fragment.isRemoving() && !fragment.isDetached()) {
							if (fragmentInfo.canDestroy()) {
								beginTransaction.remove(fragment);
							} else {
								beginTransaction.hide(fragment);
							}
						}
					}
					beginTransaction.commitAllowingStateLoss();
				}
				// Reached whether login succeeded or not, so callback must be non-null; the
				// biometric flag is not passed on.
				callback.onResult(isLoginSuccess, message);
			}
		});
	}

	private static void openNativePageInActivityMode(Context context, OpenNativePageProvider openNativePageProvider, final SailRequest sailRequest, final OpenNativePageResult openNativePageResult) {
		// Captured before navigating. These activities are finished only if the provider reports
		// success, while the caller's callback is forwarded the result in every case.
		final List<Activity> activitiesToClose = getActivitiesToClose(sailRequest.getCloseControl());
		openNativePageProvider.gotoNativePage(context, sailRequest.getNativePageData(), new OpenNativePageResult() {
			@Override
			public void onResult(boolean isLoginSuccess, String message) {
				if (isLoginSuccess) {
					for (Activity activity : activitiesToClose) {
						if (!activity.isFinishing()) {
							activity.finish();
						}
					}
				}
				openNativePageResult.onResult(isLoginSuccess, message);
			}
		});
	}

	public static void openPageInActivity(final Context context, SailRequest sailRequest) {
		// The close list is fixed here, before the new activity starts. The idle handler is
		// registered first, but it runs only when the main queue next goes idle.
		final List activitiesToClose = getActivitiesToClose(sailRequest.getCloseControl());
		Looper.getMainLooper().getQueue().addIdleHandler(() -> finishActivities(activitiesToClose));
		Intent intent = new Intent(context, SailWebViewActivity.class);
		ContainerConfig createConfig = ContainerConfig.create(false, sailRequest);
		Bundle bundle = new Bundle();
		// The config travels as a Serializable inside a Bundle, which is itself stored in the
		// intent under a second key; the receiving side has to read both decoded keys in this
		// nesting.
		bundle.putSerializable(StringDecoder.decode(20424), createConfig);
		intent.putExtra(StringDecoder.decode(20425), bundle);
		context.startActivity(intent);
		TransitionUtils.enterTransition(context, createConfig);
	}

	/**
	 * Same flow as openPageInActivity, except the config is created with true as its first
	 * argument.
	 */
	public static void openPageInActivityReplacing(final Context context, SailRequest sailRequest) {
		final List activitiesToClose = getActivitiesToClose(sailRequest.getCloseControl());
		Looper.getMainLooper().getQueue().addIdleHandler(() -> finishActivitiesDeferred(activitiesToClose));
		Intent intent = new Intent(context, SailWebViewActivity.class);
		ContainerConfig createConfig = ContainerConfig.create(true, sailRequest);
		Bundle bundle = new Bundle();
		bundle.putSerializable(StringDecoder.decode(20424), createConfig);
		intent.putExtra(StringDecoder.decode(20425), bundle);
		context.startActivity(intent);
		TransitionUtils.enterTransition(context, createConfig);
	}

	public static void openPageInFragment(final Context context, final SailRequest sailRequest, boolean hidePrev) {
		// Fragment mode needs the exact FragmentActivity that SailFragmentManager holds; any other
		// context throws before anything is changed.
		if (!(context instanceof FragmentActivity)) {
			String decode = StringDecoder.decode(20431);
			String decode2 = StringDecoder.decode(20432);
			Logger2.logDebug(decode, decode2);
			throw new IllegalArgumentException(decode2);
		} else if (context != SailFragmentManager.getInstance().getActivity()) {
			throw new IllegalArgumentException(StringDecoder.decode(20430));
		} else {
			final List fragmentsToClose = getFragmentsToClose(sailRequest.getCloseControl());
			// Closing is scheduled only when there is something to close. It runs in its own
			// transaction once the main queue is idle.
			if (!fragmentsToClose.isEmpty()) {
				Looper.getMainLooper().getQueue().addIdleHandler(() -> finishFragments(context, fragmentsToClose));
			}
			SailWebViewFragment sailWebViewFragment = new SailWebViewFragment();
			ContainerConfig create = ContainerConfig.create(hidePrev, sailRequest);
			Bundle bundle = new Bundle();
			bundle.putSerializable(StringDecoder.decode(20424), create);
			sailWebViewFragment.setArguments(bundle);
			FragmentTransaction beginTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
			TransitionUtils.enterFragmentTransition(beginTransaction, create);
			// The current fragment is hidden, not removed. The new fragment's tag has
			// System.nanoTime() appended, so each open gets a distinct tag.
			Fragment currFragment = SailFragmentManager.getInstance().getCurrFragment();
			if (currFragment != null && currFragment.isAdded()) {
				beginTransaction.hide(currFragment);
			}
			beginTransaction.add(SailFragmentManager.getInstance().getContainerId(), sailWebViewFragment, StringDecoder.decode(20429) + System.nanoTime());
			beginTransaction.commitAllowingStateLoss();
		}
	}
}
