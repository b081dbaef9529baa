package nl.garvitro.daogen.core;

/**
 * <p>
 *  A data access interface.
 * </p>
 *  
 *  @see DaoType
 */
public interface IDao 
{
	/**
     * Make an entity instance managed and persistent.
     * 
     * @param entity the entity instance
     * @return the entity instance
     */
	public <T> T persist(T entity);
	
	/**
     * Merge the state of the given entity into the
     * current persistence context.
     * 
     * @param entity entity instance
     * @return the managed instance that the state was merged to
     */
	public <T> T merge(T entity);
	
	/**
     * Refresh the state of the instance from the database, overwriting 
     * changes made to the entity, if any.
     * 
     * @param entity entity instance
     */
	public void refresh(Object entity);
	
	/**
     * Remove the entity instance.
     * 
     * @param entity entity instance
     */
	public void remove(Object entity);
}
