/*
 * Wraps an ArrayList of Location objects with indexed add, get, set and remove. Bad indexes throw
 * ArrayList's IndexOutOfBoundsException, and null entries are accepted.
 */
package de.talvivio.localion.location;

import java.util.ArrayList;

public class LocationList {
	private ArrayList<Location> locations = new ArrayList<Location>();

	public boolean addLocation(Location loc) {
		return this.locations.add(loc);
	}
	
	public void addLocation(int n, Location loc) {
		this.locations.add(n, loc);
	}
	
	public void clear() {
		locations.clear();
	}
	
	public Location getLocation(int n) {
		return this.locations.get(n);
	}
	
	public Location removeLocation(int n) {
		return this.locations.remove(n);
	}
	
	public Location setLocation(int n, Location loc) {
		return this.locations.set(n, loc);
	}
	
	public int getLocationCount() {
		return this.locations.size();
	}	
	
}
