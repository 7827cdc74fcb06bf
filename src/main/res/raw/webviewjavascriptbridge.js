/*
 * Page side of WebViewJavascriptBridge. Pages call Java handlers by name; Java answers through
 * _handleMessageFromJava and raises page events through dispatchUIEventFromJava. Calls to Java go
 * through the Java object window._WebViewJavascriptBridge:
 * _handleMessageFromJs(data, responseId, responseData, callbackId, handlerName), all strings or null.
 * The app injects this text again on every page load: a bridge already defined is kept.
 */
(function () {
	if (window.WebViewJavascriptBridge) {
		return;
	}
	var messageHandlers = {};
	var responseCallbacks = {};
	var defaultHandler = null;
	var uniqueId = 1;

	/* Java takes strings: objects go as JSON text, undefined as null. */
	function toText(value) {
		if (value === undefined || value === null) {
			return null;
		}
		return typeof value === 'string' ? value : JSON.stringify(value);
	}

	function doSend(data, responseCallback, handlerName) {
		var callbackId = null;
		if (responseCallback) {
			callbackId = 'js_cb_' + (uniqueId++);
			responseCallbacks[callbackId] = responseCallback;
		}
		window._WebViewJavascriptBridge._handleMessageFromJs(toText(data), null, null, callbackId, handlerName || null);
	}

	/* Sets the handler for messages from Java that name no handler. */
	function init(handler) {
		defaultHandler = handler;
	}

	function send(data, responseCallback) {
		doSend(data, responseCallback, null);
	}

	function callHandler(handlerName, data, responseCallback) {
		doSend(data, responseCallback, handlerName);
	}

	function registerHandler(handlerName, handler) {
		messageHandlers[handlerName] = handler;
	}

	/* An answer (responseId, responseData) goes to the stored callback; a call (data, callbackId,
	   handlerName) goes to the named or default handler, whose answer returns to Java. */
	function _handleMessageFromJava(messageJSON) {
		var message = JSON.parse(messageJSON);
		if (message.responseId) {
			var callback = responseCallbacks[message.responseId];
			if (callback) {
				delete responseCallbacks[message.responseId];
				callback(message.responseData);
			}
			return;
		}
		var responseCallback;
		if (message.callbackId) {
			var callbackId = message.callbackId;
			responseCallback = function (responseData) {
				window._WebViewJavascriptBridge._handleMessageFromJs(null, callbackId, toText(responseData), null, null);
			};
		}
		var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
		if (!handler) {
			console.log('WebViewJavascriptBridge: no handler for ' + message.handlerName);
			return;
		}
		try {
			handler(message.data, responseCallback);
		} catch (e) {
			console.log('WebViewJavascriptBridge: handler threw ' + e);
		}
	}

	function fireEvent(name, bridge) {
		var event = document.createEvent('Events');
		event.initEvent(name, true, true);
		if (bridge) {
			event.bridge = bridge;
		}
		document.dispatchEvent(event);
	}

	function dispatchUIEventFromJava(name) {
		fireEvent(name);
	}

	window.WebViewJavascriptBridge = {
		init: init,
		send: send,
		callHandler: callHandler,
		registerHandler: registerHandler,
		_handleMessageFromJava: _handleMessageFromJava,
		dispatchUIEventFromJava: dispatchUIEventFromJava
	};
	fireEvent('WebViewJavascriptBridgeReady', window.WebViewJavascriptBridge);
})();
