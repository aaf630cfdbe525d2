/*
 * Builds an Intent that opens the system contact-insert screen, prefilled with a display name and
 * any number of data rows. Each add method appends one ContentValues row, tagged with its
 * ContactsContract MIME type, and returns the builder for chaining. build then attaches the
 * collected list as the Insert.DATA extra. Rows keep the order in which they were added.
 */
package com.ms.engage.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@SuppressLint("InlinedApi")
public final class ContactIntentBuilder {
	
	private Intent intent;
    private ArrayList<ContentValues> rows;
    private int reserved1 = 0;
    private int reserved2 = 0;
    public ContactIntentBuilder(String displayName) {
        intent = new Intent();
        intent.setAction(Intent.ACTION_INSERT);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
        rows = new ArrayList<ContentValues>();
    }
    
    /**
     * Adds a whole address as one formatted string. A null or empty address still adds a row,
     * carrying only the MIME type and the type code, which is stored as given.
     */
    public final ContactIntentBuilder addPostalAddress(String address, final int addressType)        {

    	ContentValues row = new ContentValues();

        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        if(address != null && !address.isEmpty()){
        	row.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address);
        }
        row.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, addressType);
        rows.add(row);

        return this;
    }
    
	/**
	 * Splits an address into street, city, region, postcode and country columns. Each null or
	 * empty part is left out of the row, but the row itself is always added.
	 */
	public final ContactIntentBuilder addPostalAddressDetails(String addressLine1, String city, String state,
                                                     String postalCode, String Country, final int addressType) {

        ContentValues row = new ContentValues();

        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);

        if(addressLine1 != null && !addressLine1.isEmpty()){
            row.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, addressLine1);
        }

        if(city != null && !city.isEmpty()){
            row.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
        }

        if(state != null && !state.isEmpty()){
            row.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION,state);
        }

        if(postalCode != null && !postalCode.isEmpty()){
            row.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,postalCode);
        }

        if(Country != null && !Country.isEmpty()){
            row.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,Country);
        }

        row.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, addressType);
        rows.add(row);

        return this;
    }

	/**
	 * Adds a photo row only when a bitmap is given. The stored value is raw pixel data in the tile
	 * order produced by tiledPixelBytes, not an encoded image file.
	 */
	private ContactIntentBuilder addPhoto(final Bitmap photo) {
        if (photo != null) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            if (photo != null) {
                row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, tiledPixelBytes(photo));
            }
            rows.add(row);
        }
        return this;
    }

    // Copies the pixels tile by tile into one array
    private static byte[] tiledPixelBytes(final Bitmap photo){
    	
    	// The array is sized for the whole bitmap; for example, a 90x60 ARGB_8888 bitmap has 360
    	// row bytes, giving 21600 bytes.
    	byte[] bytes = new byte[photo.getRowBytes() * photo.getHeight()];
    	int tiles = 10;
    	ByteBuffer b1;
    	Bitmap tempBitMap;
    	
    	// (int) Math.sqrt(10) is 3, so the bitmap is cut into a 3 by 3 grid. Tile sizes use
    	// integer division, so a 90x60 bitmap gives 30x20 tiles.
    	int total = (int) Math.sqrt((double) tiles);
    	
    	int height = photo.getHeight()/total;
    	int width = photo.getWidth()/total;
    	
    	int yPos = 0;
    	int xPos = 0;
    	int destPos = 0;
    	
    	// The outer loop walks tile rows from top to bottom and the inner loop walks tiles from
    	// left to right. The output therefore holds all of one tile's rows before the next tile
    	// starts, unlike plain row order.
    	for( int i = 0 ; i < total; i++){
    		
    		xPos = 0;
    		
    		for( int j = 0; j<total; j++){
    			
    			tempBitMap = Bitmap.createBitmap(photo,xPos,yPos,width,height);
    			
    			b1 = ByteBuffer.allocate(tempBitMap.getRowBytes() * tempBitMap.getHeight());
    			tempBitMap.copyPixelsToBuffer(b1);
    			b1.rewind();
    			
    			byte[] tempArray = b1.array();
    			
    			// In the 90x60 example, each 30x20 tile adds 2400 bytes, and the nine tiles fill
    			// the 21600-byte array exactly.
    			System.arraycopy(tempArray, 0, bytes, destPos, tempArray.length);
    			
    			destPos = destPos + tempArray.length;    			
    			xPos += width;
    			
    			tempBitMap.recycle();
    		}   		
    		
    		yPos +=height;
	    }
    	
    	return bytes;   	
    }    
    
    /**
     * Copies the whole bitmap's pixels in normal row order. ByteBuffer.allocate gives a backing
     * array, so array() returns the filled bytes.
     */
    private static byte[] pixelBytes(final Bitmap photo)
    {
        ByteBuffer b = ByteBuffer.allocate(photo.getRowBytes() * photo.getHeight());
        photo.copyPixelsToBuffer(b);
        b.rewind();
        return b.array();
    }
    
    public final ContactIntentBuilder addPhone(String phoneNumber, int phoneType)
	{
	    ContentValues row = new ContentValues();

	    row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

	    if(phoneNumber != null && !phoneNumber.isEmpty()){
	    	row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
	    }

	    row.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType);
	    rows.add(row);

	    return this;
	}
	
	@SuppressLint("InlinedApi")
	public final ContactIntentBuilder addEmail(String emailAddress, final int emailType)
	{

		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

		if(emailAddress != null && !emailAddress.isEmpty()){
			row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, emailAddress);
		}

		row.put(ContactsContract.CommonDataKinds.Email.TYPE, emailType);
		rows.add(row);

		return this;
	}

	/**
	 * This can be called more than once; each call re-puts the current row list onto the same
	 * Intent created in the constructor.
	 */
	public final Intent build()
    {

		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, rows);
        return intent;
    }

}
