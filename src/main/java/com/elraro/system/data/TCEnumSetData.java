/*
 * Keeps an enum-type setting as an ordered list of choice strings plus the current choice, held
 * both as a value and as its position. The plugin-bag constructor and readFields fill the list
 * from the numbered keys enum0..enumN-1, with N taken from enumCount, and writeFields emits the
 * same keys. Text from toString therefore rebuilds the list when read through the String
 * constructor. setCurrent and setCurrentIndex each derive the other half of the pair from the
 * list, so the list must be in place before either is called.
 */
package com.elraro.system.data;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.util.SkyData;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice among enum0..enumN-1. current is the chosen value; currentIndex its position, or -1
 * when only a value not (yet) in the list is known.
 */
public class TCEnumSetData extends TCSetData {

	private ArrayList<String> enumList = new ArrayList<String>();
	private int enumCount = 0;
	private String current = null;
	private int currentIndex = -1;

	public TCEnumSetData() {
		super(SkyConfigType.SKY_CONFIG_ENUM);
	}

	/** From a plugin bag: enumCount, enum<i>, current (a value or the key "enum<i>"). */
	public TCEnumSetData(SkyPluginParam param) {
		this();
		if (param == null) {
			return;
		}
		setName(param.get("name", String.class));
		Object count = param.get("enumCount", Object.class);
		// The count is read through its text, so an Integer or a String both work; a missing or
		// non-numeric count gives an empty list.
		int n = count == null ? 0 : parseInt(count.toString(), 0);
		for (int i = 0; i < n; i++) {
			Object value = param.get("enum" + i, Object.class);
			enumList.add(value == null ? null : value.toString());
		}
		enumCount = n;
		Object cur = param.get("current", Object.class);
		String value = cur == null ? null : cur.toString();
		// A current of "enum2" that is a key in the bag, and is not itself a listed choice, is
		// swapped for the value stored under enum2, e.g. "Standard". A current that is already a
		// listed choice is kept as it is.
		if (value != null && value.startsWith("enum") && param.get(value, Object.class) != null
				&& !enumList.contains(value)) {
			value = param.get(value, Object.class).toString();
		}
		setCurrent(value);
	}

	/** Reads the text made by toString(). */
	public TCEnumSetData(String serialized) {
		this();
		if (serialized != null) {
			readSkyData(new SkyData(serialized));
		}
	}

	public String getCurrent() {
		return current;
	}

	/** Also looks the value up in the list: its position, or -1. */
	public void setCurrent(String current) {
		this.current = current;
		// indexOf finds the first equal entry, so when choices repeat, the index always points at
		// the earliest one.
		this.currentIndex = current == null ? -1 : enumList.indexOf(current);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** Also takes the value at that position, when there is one. */
	public void setCurrentIndex(int index) {
		this.currentIndex = index;
		// An index outside the list is stored as given but leaves current unchanged.
		if (index >= 0 && index < enumList.size()) {
			this.current = enumList.get(index);
		}
	}

	public List<String> getEnumList() {
		return enumList;
	}

	public void setEnumList(List<String> list) {
		enumList = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		enumCount = enumList.size();
	}

	public void setEnumCount(int count) {
		this.enumCount = count;
	}

	@Override
	void writeFields(SkyData data) {
		data.add("enumCount", String.valueOf(enumCount));
		for (int i = 0; i < enumList.size(); i++) {
			// Null entries get no key, while enumCount still counts them, so later entries keep
			// their positions.
			if (enumList.get(i) != null) {
				data.add("enum" + i, enumList.get(i));
			}
		}
		if (current != null) {
			data.add("current", current);
		}
		data.add("currentIndex", String.valueOf(currentIndex));
	}

	@Override
	void readFields(SkyData data) {
		enumList = new ArrayList<String>();
		enumCount = parseInt(data.getString("enumCount"), 0);
		for (int i = 0; i < enumCount; i++) {
			enumList.add(data.getString("enum" + i));
		}
		current = data.getString("current");
		// A stored currentIndex wins; only text without one has the index recomputed from current
		// through setCurrent.
		String index = data.getString("currentIndex");
		if (index != null) {
			currentIndex = parseInt(index, -1);
		} else {
			setCurrent(current);
		}
	}
}
