package nl.garvitro.daogen.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * <p>
 * 	An annotation for marking a type as a DAO type.
 * </p>
 *  
 *  @see JpaQuery
 *  @see JpaNamedQuery
 */
@Target({ ElementType.TYPE })
public @interface DaoType 
{
}
