/*
 * Models the fuller record for one person as read from JSON. It has the same name and id fields as
 * Individual, plus a full name, member status and family picture, three lists of contact entries,
 * and a list of family members. The contact entry types are inner classes declared here, and
 * familyMembers reuses Individual, so one parse yields the person, their emails, phones and
 * addresses, and the rest of the family. Each accessor reads or writes one field directly. The
 * list accessors hand out and store the list objects themselves rather than copies.
 */
package com.melvavik.demo.models.members;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IndividualDetail {
	@SerializedName("FamId")
	private int famId;
	@SerializedName("FamilyPosition")
	private String familyPosition;
	@SerializedName("FirstName")
	private String firstName;
	@SerializedName("FullName")
	private String fullName;
	@SerializedName("GoesByName")
	private String goesByName;
	/**
	 * This field is keyed IndvId in JSON, the same key that Individual uses for its indId.
	 */
	@SerializedName("IndvId")
	private int indId;
	@SerializedName("LastName")
	private String lastName;
	/**
	 * The constructor takes no member status and no setter exists for it. It stays null unless it
	 * is written directly through reflection, as Gson does for the MemberStatus key.
	 */
	@SerializedName("MemberStatus")
	private String memberStatus;
	@SerializedName("MiddleName")
	private String middleName;
	@SerializedName("PictureUrl")
	private String pictureUrl;
	@SerializedName("Suffix")
	private String suffix;
	@SerializedName("Title")
	private String title;
	@SerializedName("FamilyPictureUrl")
	private String familyPictureUrl;
	@SerializedName("Addresses")
	private ArrayList<Addresses> addresses;
	@SerializedName("Emails")
	private ArrayList<Email> emails;
	@SerializedName("Phones")
	private ArrayList<Phone> phones;
	/**
	 * Each entry is an Individual, so entries are bound by that class's keys, such as IndvId and
	 * FamId, and carry no contact lists of their own.
	 */
	@SerializedName("FamilyMembers")
	private ArrayList<Individual> familyMembers;


	/**
	 * Stores all four lists by reference without copying them, so later changes made through the
	 * caller's lists show up in this object. As in Individual, arguments run id, family id,
	 * position, title, then names, with fullName placed after goesByName.
	 */
	public IndividualDetail(int indId, int famId, String familyPosition, String
			title, String firstName, String lastName, String middleName,
							String goesByName, String fullName, String suffix,
							String pictureUrl, String familyPictureUrl,
							ArrayList<Addresses> addresses, ArrayList<Email>
									emails, ArrayList<Phone> phones, ArrayList
									<Individual> familyMembers) {

		this.indId = indId;
		this.famId = famId;
		this.familyPosition = familyPosition;
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.middleName = middleName;
		this.goesByName = goesByName;
		this.fullName = fullName;
		this.suffix = suffix;
		this.pictureUrl = pictureUrl;
		this.familyPictureUrl = familyPictureUrl;
		this.addresses = addresses;
		this.emails = emails;
		this.phones = phones;
		this.familyMembers = familyMembers;
	}

	/**
	 * Returns the stored list itself, which may be null. Adding to or removing from it changes
	 * this object; the other list getters behave the same way.
	 */
	public ArrayList<Addresses> getAddresses() {
		return addresses;
	}

	public ArrayList<Email> getEmails() {
		return emails;
	}

	public int getFamId() {
		return famId;
	}

	public ArrayList<Individual> getFamilyMembers() {
		return familyMembers;
	}

	public String getFamilyPictureUrl() {
		return familyPictureUrl;
	}

	public String getFamilyPosition() {
		return familyPosition;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getFullName() {
		return fullName;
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

	public String getMemberStatus() {
		return memberStatus;
	}

	public String getMiddleName() {
		return middleName;
	}

	public ArrayList<Phone> getPhones() {
		return phones;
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

	/**
	 * Keeps the passed list as is, with no copy and no null check; the other list setters work the
	 * same way.
	 */
	public void setAddresses(ArrayList<Addresses> addresses) {
		this.addresses = addresses;
	}

	public void setEmails(ArrayList<Email> emails) {
		this.emails = emails;
	}

	public void setFamId(int famId) {
		this.famId = famId;
	}

	public void setFamilyMembers(ArrayList<Individual> familyMembers) {
		this.familyMembers = familyMembers;
	}

	public void setFamilyPictureUrl(String familyPictureUrl) {
		this.familyPictureUrl = familyPictureUrl;
	}

	public void setFamilyPosition(String familyPosition) {
		this.familyPosition = familyPosition;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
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

	public void setPhones(ArrayList<Phone> phones) {
		this.phones = phones;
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

	/**
	 * This is a non-static inner class, so creating one in code needs an enclosing instance, as in
	 * detail.new Email(). The same applies to Addresses and Phone.
	 */
	public class Email {
		@SerializedName("Email")
		private String email;
		@SerializedName("EmailId")
		private int emailId;
		@SerializedName("EmailType")
		private String emailType;

		public String getEmail() {
			return email;
		}

		public int getEmailId() {
			return emailId;
		}

		public String getEmailType() {
			return emailType;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setEmailId(int emailId) {
			this.emailId = emailId;
		}

		public void setEmailType(String emailType) {
			this.emailType = emailType;
		}
	}

	public class Addresses {
		@SerializedName("AddrId")
		private int addrId;
		@SerializedName("AddrType")
		private String addrType;
		@SerializedName("Address")
		private String address;
		@SerializedName("City")
		private String city;
		/**
		 * Holds the combined form under its own key, next to the separate city, state and zipcode
		 * fields. No setter keeps the two forms in step.
		 */
		@SerializedName("CityStateZip")
		private String cityStateZip;
		@SerializedName("State")
		private String state;
		@SerializedName("Zipcode")
		private String zipcode;

		public int getAddrId() {
			return addrId;
		}

		public String getAddrType() {
			return addrType;
		}

		public String getAddress() {
			return address;
		}

		public String getCity() {
			return city;
		}

		public String getCityStateZip() {
			return cityStateZip;
		}

		public String getState() {
			return state;
		}

		public String getZipcode() {
			return zipcode;
		}

		public void setAddrId(int addrId) {
			this.addrId = addrId;
		}

		public void setAddrType(String addrType) {
			this.addrType = addrType;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setCityStateZip(String cityStateZip) {
			this.cityStateZip = cityStateZip;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setZipcode(String zipcode) {
			this.zipcode = zipcode;
		}
	}

	/**
	 * One phone entry: an int id, the number stored as text exactly as the PhoneNumber key gives
	 * it, and a type label.
	 */
	public class Phone {
		@SerializedName("PhoneId")
		private int phoneId;
		@SerializedName("PhoneNumber")
		private String phoneNumber;
		@SerializedName("PhoneType")
		private String phoneType;

		public int getPhoneId() {
			return phoneId;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public String getPhoneType() {
			return phoneType;
		}

		public void setPhoneId(int phoneId) {
			this.phoneId = phoneId;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public void setPhoneType(String phoneType) {
			this.phoneType = phoneType;
		}
	}
}
