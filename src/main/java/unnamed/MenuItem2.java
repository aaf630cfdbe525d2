package unnamed;

import android.graphics.drawable.Drawable;

public final class MenuItem2 {
	public int iconResId;
	public Drawable icon;
	public String label;
	
	public MenuItem2(){
		
	}
	public MenuItem2(int iconResId,Drawable icon,String label){
		this.iconResId = iconResId;
		this.icon = icon;
		this.label = label;
	}
	/**
	 * Returns the first index in ChatDataManager.menuItems whose label matches with case ignored,
	 * or -1; an item with a null label throws.
	 */
	public static int indexOfLabel(String label){
		int index = -1;
		for(int i=0; i< ChatDataManager.menuItems.size(); i++){
			MenuItem2 menuItem2 = ChatDataManager.menuItems.get(i);
			if(menuItem2.label.equalsIgnoreCase(label)){
				index = i;
				break;
			}
		}
		return index;
	}

}
