/*
 * Page set-up, run after the app has injected the globals appName, appVersion, deviceId,
 * statusTint, titleColor and statusBarHeight. It runs again on every page load.
 * A page whose body has the class "statusBarPadding" gets the status bar's height as top padding.
 */
(function () {
	window.appInfo = {
		appName: appName,
		appVersion: appVersion,
		deviceId: deviceId,
		statusTint: statusTint,
		titleColor: titleColor,
		statusBarHeight: statusBarHeight
	};
	var body = document.body;
	if (body && (' ' + body.className + ' ').indexOf(' statusBarPadding ') !== -1) {
		body.style.paddingTop = statusBarHeight + 'px';
	}
})();
