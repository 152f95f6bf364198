package eu.lanremex.mobile.http;

import com.google.gson.Gson;

import eu.lanremex.mobile.entities.InpostLocker;

import java.util.ArrayList;

/**
 * Json response.
 */
public class JsonResponse<C>
{
	/**
	 * If query is success
	 */
	protected boolean success = false;
	
	/**
	 * Single data
	 */
	protected C data = null;
	
	/**
	 * Multiple data
	 */
	protected ArrayList<InpostLocker> items;
	
	/* Getters and setters */
	public boolean isSuccess()
	{
		return success;
	}
	
	public void setSuccess(final boolean success)
	{
		this.success = success;
	}
	
	/**
	 * The runtime type of data comes from the Type given to Gson, not from C.
	 */
	public C getData()
	{
		return this.data;
	}
	
	@SuppressWarnings("unchecked")
	public void setData(final C data)
	{
		this.data = (C) data;
	}
	
	/**
	 * Multiple data getter and setter
	 *
	 * @return ArrayList of items
	 */
	public ArrayList<InpostLocker> getItems()
	{
		return items;
	}
	
	public void setItems(final ArrayList<InpostLocker> items)
	{
		this.items = items;
	}
	
	
	/* End of getters and setters */
	
	/**
	 * Cast object to json string
	 *
	 * @return String json
	 */
	@Override
	public String toString()
	{
		Gson gson = new Gson();
		
		// Produces, for example, "JsonResponse: {"success":true,...}". By default Gson leaves null
		// fields out.
		return this.getClass().getSimpleName() + ": " + gson.toJson(this);
	}
}
