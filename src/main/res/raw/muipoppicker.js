/*
 * Stand-in for MUI's pop-up picker (mui.poppicker.js), which no registry serves.
 * new mui.PopPicker({layer: n}) with setData(items), show(callback) and dispose(): show opens a panel
 * at the bottom of the page with n linked mui.Picker lists (each list shows the children of the item
 * chosen in the one before) and OK / Cancel; OK calls back with the chosen item of each list.
 * Needs muimin.js and muipicker.js first.
 */
(function (mui) {
	if (!mui || !mui.Picker) {
		return;
	}
	function addButton(panel, text) {
		var button = document.createElement('button');
		button.textContent = text;
		button.style.cssText = 'margin:4px;padding:6px 16px;font-size:16px';
		panel.appendChild(button);
		return button;
	}
	function link(from, to) {
		from.onchange = function (item) {
			to.setData(item.children);
		};
	}
	mui.PopPicker = function (options) {
		var self = this;
		var layer = (options && options.layer) || 1;
		this.panel = document.createElement('div');
		this.panel.style.cssText = 'position:fixed;left:0;right:0;bottom:0;padding:8px;background:white;'
			+ 'border-top:1px solid gray;z-index:99999;display:none';
		this.cancelButton = addButton(this.panel, '\u53d6\u6d88');
		this.okButton = addButton(this.panel, '\u786e\u5b9a');
		this.panel.appendChild(document.createElement('br'));
		this.pickers = [];
		for (var i = 0; i < layer; i++) {
			this.pickers.push(new mui.Picker(this.panel));
			if (i > 0) {
				link(this.pickers[i - 1], this.pickers[i]);
			}
		}
		this.cancelButton.onclick = function () {
			self.hide();
		};
		document.body.appendChild(this.panel);
	};
	mui.PopPicker.prototype.setData = function (items) {
		this.pickers[0].setData(items);
	};
	mui.PopPicker.prototype.show = function (callback) {
		var self = this;
		this.okButton.onclick = function () {
			var chosen = [];
			for (var i = 0; i < self.pickers.length; i++) {
				chosen.push(self.pickers[i].getSelectedItem());
			}
			self.hide();
			if (callback) {
				callback(chosen);
			}
		};
		this.panel.style.display = 'block';
	};
	mui.PopPicker.prototype.hide = function () {
		this.panel.style.display = 'none';
	};
	mui.PopPicker.prototype.dispose = function () {
		if (this.panel.parentNode) {
			this.panel.parentNode.removeChild(this.panel);
		}
	};
})(window.mui);
