/*
 * Stand-in for the MUI framework script (mui.min.js), which no registry serves.
 * window.mui with ready(fn) (runs fn once the page is loaded) and toast(message) (a short note
 * at the bottom of the page). muipicker.js and muipoppicker.js add the pickers.
 */
(function () {
	if (window.mui) {
		return;
	}
	var mui = {};
	mui.ready = function (fn) {
		if (document.readyState === 'loading') {
			document.addEventListener('DOMContentLoaded', fn);
		} else {
			setTimeout(fn, 0);
		}
	};
	mui.toast = function (message) {
		var note = document.createElement('div');
		note.textContent = message;
		note.style.cssText = 'position:fixed;left:40px;right:40px;bottom:60px;padding:8px;text-align:center;'
			+ 'color:white;background:rgba(0,0,0,0.7);border-radius:6px;z-index:99999';
		document.body.appendChild(note);
		setTimeout(function () {
			if (note.parentNode) {
				note.parentNode.removeChild(note);
			}
		}, 2000);
	};
	window.mui = mui;
})();
