/*
 * Wraps a dotted version string such as "1.2.10" and orders versions numerically, part by part,
 * treating missing trailing parts as zero. As a result, equals and hashCode both treat "1" and
 * "1.0" as the same version.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

public class FirmwareVersion implements Comparable<FirmwareVersion> {

	private String version;

	public final String get() {
		return this.version;
	}

	public FirmwareVersion(String version) {
		if (version == null)
			throw new IllegalArgumentException("Version can not be null");
		this.version = version;
	}

	/**
	 * Example: "1.2" against "1.10" compares 1 with 1, then 2 with 10, and returns -1, whereas
	 * plain string order would put "1.10" first. A part that is not an integer makes parseInt
	 * throw NumberFormatException.
	 */
	@Override
	public int compareTo(FirmwareVersion that) {

		if (that == null) return 1;

		String[] thisParts	= this.get().split("\\.");
		String[] thatParts = that.get().split("\\.");

		int length = Math.max(thisParts.length, thatParts.length);

		// Missing trailing parts count as 0
		for (int i = 0; i < length; i++) {
			int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
			int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;

			if (thisPart < thatPart) return -1;
			if (thisPart > thatPart) return 1;
		}

		return 0;
	}

	/**
	 * Equality is defined by compareTo, so "2" equals "2.0.0" even though their strings differ.
	 */
	@Override
	public boolean equals(Object that) {

		if (this == that) return true;

		if (that == null) return false;

		if (this.getClass() != that.getClass()) return false;

		return this.compareTo((FirmwareVersion) that) == 0;
	}

	@Override
	public int hashCode() {

		String[] parts = this.get().split("\\.");
		int last = parts.length - 1;
		int hash = 0;

		// Trailing zero parts are skipped, so "1" and "1.0" hash alike.
		try {
			while (last >= 0 && Integer.parseInt(parts[last]) == 0) last--;
			// For "2.0.0" the trailing zeros are skipped and only the part 2 remains, giving hash
			// 2, the same as for "2".
			for (int i = 0; i <= last; i++) hash = 31 * hash + Integer.parseInt(parts[i]);
		} catch (NumberFormatException e) {
			return this.version.hashCode();
		}

		return hash;
	}
}
