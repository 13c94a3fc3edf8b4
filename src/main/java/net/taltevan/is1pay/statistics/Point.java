/*
 * Plain data holder for one labelled value of a statistics series: a text label and an exact
 * decimal.
 */
package net.taltevan.is1pay.statistics;

import java.math.BigDecimal;

public class Point {

	String dataLabel;
	BigDecimal data;

	public String getDataLabel() {
		return dataLabel;
	}

	public void setDataLabel(String dataLabel) {
		this.dataLabel = dataLabel;
	}

	public BigDecimal getData() {
		return data;
	}

	public void setData(BigDecimal data) {
		this.data = data;
	}
}
