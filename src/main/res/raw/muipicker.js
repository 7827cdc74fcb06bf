/*
 * Stand-in for MUI's picker (mui.picker.js), which no registry serves.
 * new mui.Picker(holder): a plain select list added to holder, with setData(items) (items:
 * {value, text, children}), getSelectedItem(), and an onchange(item) hook that mui.PopPicker uses
 * to link its lists. Needs muimin.js first.
 */
(function (mui) {
	if (!mui) {
		return;
	}
	mui.Picker = function (holder) {
		var self = this;
		this.items = [];
		this.onchange = null;
		this.select = document.createElement('select');
		this.select.style.cssText = 'margin:4px;font-size:16px';
		this.select.onchange = function () {
			if (self.onchange) {
				self.onchange(self.getSelectedItem());
			}
		};
		holder.appendChild(this.select);
	};
	mui.Picker.prototype.setData = function (items) {
		this.items = items || [];
		this.select.innerHTML = '';
		for (var i = 0; i < this.items.length; i++) {
			var option = document.createElement('option');
			option.value = String(i);
			option.textContent = this.items[i].text;
			this.select.appendChild(option);
		}
		if (this.onchange) {
			this.onchange(this.getSelectedItem());
		}
	};
	mui.Picker.prototype.getSelectedItem = function () {
		return this.items[this.select.selectedIndex] || {};
	};
})(window.mui);
