package unnamed;

/**
 * Identifies a label or tag by its name.
 */
public final class LabelTag{

	public boolean dirty;
	public boolean hidden;
	public String name;
	
	/**
	 * feedID is stored as the name, and hidden starts false.
	 */
	public LabelTag(String feedID){
		this.name = feedID;
		this.hidden = false;
	}
	
	private boolean isDirty(){
		return this.dirty;
	}
	
	//function to clear dirty flag on label/tag
	private void clearDirty(){
		this.dirty = false;
	}
	
	@Override
	public final String toString(){
		return this.name;
	}
	
	@Override
	public final boolean equals(Object o){
		// Equal only for the exact same class, and names are compared with case ignored.
		if((o != null) && o.getClass().equals(this.getClass()))
			return ((LabelTag) o).toString().equalsIgnoreCase(this.name);
		else
			return false;
	}
	
	@Override
	public final int hashCode(){
		// Consistent with equals: names hash with case ignored.
		int h = 0;
		if(this.name != null){
			for(int i = 0; i < this.name.length(); ){
				int cp = this.name.codePointAt(i);
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
				i += Character.charCount(cp);
			}
		}
		return h;
	}
}
