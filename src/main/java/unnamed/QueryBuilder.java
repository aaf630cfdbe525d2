/*
 * Fluent holder of query settings: each setter stores its value and returns this, so calls chain,
 * as in new QueryBuilder().setTitle(t).setOffset(20).setEntity(e). description and total have only
 * private accessors, yet every field is protected, so other classes in the package can reach them
 * directly.
 */
package unnamed;

public final class QueryBuilder {
    protected int offset;
    protected String description;
    protected String title;
    protected int total;
    protected String entity;

    public final String getTitle() {
        return this.title;
    }

    private String getDescription() {
        return this.description;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final String getEntity() {
        return this.entity;
    }

    private int getTotal() {
        return this.total;
    }

    public final QueryBuilder setTitle(String str) {
        this.title = str;
        return this;
    }

    private QueryBuilder setDescription(String str) {
        this.description = str;
        return this;
    }

    public final QueryBuilder setOffset(int i) {
        this.offset = i;
        return this;
    }

    public final QueryBuilder setEntity(String str) {
        this.entity = str;
        return this;
    }

    private QueryBuilder setTotal(int i) {
        this.total = i;
        return this;
    }
}
