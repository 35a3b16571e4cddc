package com.daldafen.stock.view;

/**
 * One slice of a PieChartView: its label, the colour resource it is drawn in and its amount; the
 * slice's share is its amount over the sum of all amounts.
 */
public class PieItem {
	private String label;
	private int colorId;
	/**
	 * Zero or negative amounts are not drawn; colorId is a colour resource id.
	 */
	private int amount;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
