/*
 * Holds either a classified or a shelter, with a type string telling which. The map code reads it
 * back from marker snippets with Gson.
 */
package eu.lanremex.mobile.maps;

import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.entities.Shelter;

public class MapItem
{
	/**
	 * The map code tests only for TYPE_SHELTER, so any other type is treated as a classified.
	 */
	public static final String TYPE_CLASSIFIED = "classified";
	public static final String TYPE_SHELTER = "shelter";
	
	public String type;
	public Classified classified;
	public Shelter shelter;
	
	public void setClassified(final Classified classified)
	{
		this.classified = classified;
	}
	
	public void setShelter(final Shelter shelter)
	{
		this.shelter = shelter;
	}
	
	public void setType(final String type)
	{
		this.type = type;
	}
	
	public String getType()
	{
		return this.type;
	}
	
	public Classified getClassified()
	{
		return classified;
	}
	
	public Shelter getShelter()
	{
		return shelter;
	}
	
	public MapItem(final String type)
	{
		this.type = type;
	}
}
