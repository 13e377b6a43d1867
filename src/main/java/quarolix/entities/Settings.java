/*
 * Wraps a single private Language field and declares nothing else.
 */
package quarolix.entities;

public class Settings {

	private Language language;

}
