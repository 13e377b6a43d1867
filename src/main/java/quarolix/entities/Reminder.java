/*
 * A daily reminder time, 12:00 by default, that sorts by time of day and equals another with the
 * same hours and minutes.
 */
package quarolix.entities;

public class Reminder implements Comparable<Reminder> {

	private String name = "Quarolix";
	private int hours;
	private int minutes;

	public Reminder(){
        hours = 12;
        minutes = 0;
    }

	public String getName() {
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
	}

	public int getHours() {
		return this.hours;
	}

	public void setHours(int hours) {
		this.hours = hours;
	}

	public int getMinutes() {
		return this.minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	@Override
	public String toString() {
		// Converts the 24-hour field to a 12-hour clock: 0 becomes 12 and 15 becomes 3, so 15:05
		// prints "03:05" and getMeridian gives PM.
		int tempHour = this.hours > 12 ? (this.hours - 12) : this.hours;
		if (tempHour == 0)
			tempHour = 12;

		return String.format("%02d:%02d", tempHour, (this.minutes));
	}
	
	public  String getMeridian(){
		return this.hours >= 12 ? "PM" : "AM"; 
	}

	@Override
	public int compareTo(Reminder another) {
		// Weighting hours by 1000 keeps minutes below one hour's step, so 9:30 (9030) sorts before
		// 10:05 (10005); the result is only -1, 0 or 1.
		int minutes = this.getHours() * 1000 + this.minutes;
		int anotherMinutes = another.getHours() * 1000 + another.minutes;
		int minuteDifference = minutes - anotherMinutes;
		if (minuteDifference == 0)
			return 0;

		return (minuteDifference < 0 ? -1 : 1);
	}

	@Override
	public int hashCode() {
		// Equal reminders share hours and minutes, so they always get the same sum.
		return this.hours + this.minutes;
	}

	@Override
	public boolean equals(Object other) {
		Reminder me = (Reminder) other;
		return this.hours == me.getHours() && this.minutes == me.getMinutes();
	}
}
