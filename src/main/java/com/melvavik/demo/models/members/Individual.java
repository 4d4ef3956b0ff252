/*
 * Holds one person's record as read from JSON. Each field is bound to a capitalised key through
 * its SerializedName annotation, so renaming a Java field leaves the wire format alone, but
 * editing an annotation changes which key fills the field. Objects come from the ten-argument
 * constructor, from the copy constructor, or are filled field by field. Every getter and setter
 * reads or writes one field with no checks, so any String here may be null.
 */
package com.melvavik.demo.models.members;

import com.google.gson.annotations.SerializedName;

public class Individual {
	@SerializedName("FamId")
	private int famId;
	@SerializedName("FamilyPosition")
	private String familyPosition;
	@SerializedName("FirstName")
	private String firstName;
	@SerializedName("GoesByName")
	private String goesByName;
	/**
	 * The JSON key is IndvId, not IndId, so this annotation and not the field name decides which
	 * value fills indId.
	 */
	@SerializedName("IndvId")
	private int indId;
	@SerializedName("LastName")
	private String lastName;
	@SerializedName("MiddleName")
	private String middleName;
	@SerializedName("PictureUrl")
	private String pictureUrl;
	@SerializedName("Suffix")
	private String suffix;
	@SerializedName("Title")
	private String title;

	/**
	 * Arguments come in a different order from the field declarations: individual id first, then
	 * family id and position, then title before the names. Positional calls must follow this list.
	 */
	public Individual(int indId, int famId, String familyPosition, String
			title, String firstName, String lastName, String middleName,
					  String goesByName, String suffix, String pictureUrl) {

		this.indId = indId;
		this.famId = famId;
		this.familyPosition = familyPosition;
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.middleName = middleName;
		this.goesByName = goesByName;
		this.suffix = suffix;
		this.pictureUrl = pictureUrl;
	}

	/**
	 * Copies every field of the given object. All fields are ints or immutable Strings, so the
	 * copy shares no mutable state with its source. A null argument throws NullPointerException on
	 * the first read.
	 */
	public Individual(Individual individual) {
		this.indId = individual.indId;
		this.famId = individual.famId;
		this.familyPosition = individual.familyPosition;
		this.title = individual.title;
		this.firstName = individual.firstName;
		this.lastName = individual.lastName;
		this.middleName = individual.middleName;
		this.goesByName = individual.goesByName;
		this.suffix = individual.suffix;
		this.pictureUrl = individual.pictureUrl;
	}

	public int getFamId() {
		return famId;
	}

	public String getFamilyPosition() {
		return familyPosition;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGoesByName() {
		return goesByName;
	}

	public int getIndId() {
		return indId;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getTitle() {
		return title;
	}

	public void setFamId(int famId) {
		this.famId = famId;
	}

	public void setFamilyPosition(String familyPosition) {
		this.familyPosition = familyPosition;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGoesByName(String goesByName) {
		this.goesByName = goesByName;
	}

	public void setIndId(int indId) {
		this.indId = indId;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
