/*
 * Stand-in for the jQuery plugin cxDialog (jquery.cxdialog.min.js), which no registry serves.
 * $.cxDialog(options) or $.cxDialog(info, ok, no), options {title, info, ok, no}: shows the text in
 * the browser's own box, a confirm when there is a "no" action, else an alert, then runs ok or no.
 * Needs jQuery, which the app loads first.
 */
(function ($) {
	if (!$) {
		return;
	}
	$.cxDialog = function (options, ok, no) {
		if (typeof options !== 'object') {
			options = { info: options, ok: ok, no: no };
		}
		var text = (options.title ? options.title + '\n' : '') + (options.info || '');
		if (typeof options.no === 'function') {
			if (window.confirm(text)) {
				if (typeof options.ok === 'function') {
					options.ok();
				}
			} else {
				options.no();
			}
		} else {
			window.alert(text);
			if (typeof options.ok === 'function') {
				options.ok();
			}
		}
	};
})(window.jQuery);
