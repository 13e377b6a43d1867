package quarolix.entities;

/**
 * A translation language as the server lists it; Gson reads it by these field names.
 */
public class Language {
	private String code;
	private String name;
	private String nativeName;
	private String writingDirection;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getNativeName() {
		return nativeName;
	}

	public String getWritingDirection() {
		return writingDirection;
	}
}
