package nl.garvitro.daogen.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.persistence.TemporalType;

/**
 * <p>
 *  An annotation for method arguments of type <b>java.util.Date</b> or
 *  <b>java.util.Calendar</b> telling what date type should be 
 *  used in the corresponding query parameter.
 * </p>
 *  
 *  @see TemporalType
 */
@Target({ ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface JpaTemporal 
{
	/**
     * The type to be used in the query parameter
     * 
     * @return the type
     */
	TemporalType value();
}
