/*
 * Holds the metadata of one firmware release: its version, the file's name and download address,
 * its size and release date, and release notes in Spanish, Portuguese, English, French, German and
 * Italian. Every field is set in the constructor and has a getter and a setter. Nothing is checked
 * or derived, so null values pass through unchanged.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import java.util.Date;

public class FirmwareData {

	/**
	 * Ordered through FirmwareVersion, which compares dotted numeric versions part by part.
	 */
	private FirmwareVersion version;
	private String fileName;
	private String fileUrl;
	/**
	 * Stored exactly as given, and this class fixes no unit for it.
	 */
	private int size;
	/**
	 * The Date object is kept by reference, so a change made to it elsewhere also changes this
	 * release's date.
	 */
	private Date releaseDate;
	private String spanishNotes;
	private String portugueseNotes;
	private String englishNotes;
	private String frenchNotes;
	private String germanNotes;
	private String italianNotes;

	/**
	 * The six note strings come in the same order as the fields: Spanish, Portuguese, English,
	 * French, German, Italian. Swapping two of them still compiles but stores the notes under the
	 * wrong language.
	 */
	public FirmwareData(FirmwareVersion version, String fileName, String fileUrl, int size, Date releaseDate, String spanishNotes, String portugueseNotes, String englishNotes, String frenchNotes, String germanNotes, String italianNotes) {
		this.version = version;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.size = size;
		this.releaseDate = releaseDate;
		this.spanishNotes = spanishNotes;
		this.portugueseNotes = portugueseNotes;
		this.englishNotes = englishNotes;
		this.frenchNotes = frenchNotes;
		this.germanNotes = germanNotes;
		this.italianNotes = italianNotes;
	}

	public FirmwareVersion getVersion() {
		return version;
	}

	public void setVersion(FirmwareVersion version) {
		this.version = version;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getSpanishNotes() {
		return spanishNotes;
	}

	public void setSpanishNotes(String spanishNotes) {
		this.spanishNotes = spanishNotes;
	}

	public String getPortugueseNotes() {
		return portugueseNotes;
	}

	public void setPortugueseNotes(String portugueseNotes) {
		this.portugueseNotes = portugueseNotes;
	}

	public String getEnglishNotes() {
		return englishNotes;
	}

	public void setEnglishNotes(String englishNotes) {
		this.englishNotes = englishNotes;
	}

	public String getFrenchNotes() {
		return frenchNotes;
	}

	public void setFrenchNotes(String frenchNotes) {
		this.frenchNotes = frenchNotes;
	}

	public String getGermanNotes() {
		return germanNotes;
	}

	public void setGermanNotes(String germanNotes) {
		this.germanNotes = germanNotes;
	}

	public String getItalianNotes() {
		return italianNotes;
	}

	public void setItalianNotes(String italianNotes) {
		this.italianNotes = italianNotes;
	}
}
