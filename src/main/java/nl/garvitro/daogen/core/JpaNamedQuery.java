package nl.garvitro.daogen.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.persistence.QueryHint;

/**
 * <p>
 *  An annotation which is similar to <b>JpaQuery</b>, but used to reference a JPQL named query
 *  instead of a dynamic query.
 * </p>
 * 
 * @see	QueryHint
 * @see JpaQuery
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface JpaNamedQuery 
{
	/**
     * A JPQL query that will be used to create the javax.persistence.TypedQuery object.
     * 
     * @return the JPQL query
     */
	String query();
	
	/**
	 * Hints to be used by the JPA provider in computing the query results
	 * 
	 * @return the hints
	 */
	QueryHint[] hints() default {};
	
	/**
	 * If set throw a javax.persistence.NonUniqueResultException if 
	 * javax.persistence.TypedQuery#getSingleResult() returns multiple results.
	 * 
	 * @return throwException flag
	 */
	boolean throwException() default false;
}
