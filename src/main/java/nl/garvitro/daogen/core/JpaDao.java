/*
 * Builds DAO implementations as dynamic proxies over a JPA entity manager. generate installs a
 * JpaDao as the invocation handler for a DAO interface. invoke turns each method annotated with
 * JpaQuery or JpaNamedQuery into a typed query, binding the arguments as positional parameters.
 * Every other call goes reflectively to this object's own methods, which delegate straight to the
 * entity manager. No code here begins or commits a transaction.
 */
package nl.garvitro.daogen.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NonUniqueResultException;
import javax.persistence.QueryHint;
import javax.persistence.TypedQuery;

/**
 * <p>
 *  Implements a DAO type on a JPA entity manager.
 * </p>
 * 
 * @see DaoType
 */
public class JpaDao implements IDao, InvocationHandler
{
	private final EntityManager entityManager;

	/**
	 * @param entityManager the entity manager
	 */
	public JpaDao(EntityManager entityManager)
	{
		this.entityManager = entityManager;
	}

	/**
	 * Generate an implementation of a DAO type.
	 * 
	 * @param daoType the DAO type
	 * @param entityManager the entity manager
	 * @return the DAO
	 */
	public static <T> T generate(Class<T> daoType, EntityManager entityManager)
	{
		// The proxy implements only daoType, so daoType must be an interface, and the cast always
		// succeeds.
		return daoType.cast(Proxy.newProxyInstance(daoType.getClassLoader(), new Class<?>[] { daoType }, new JpaDao(entityManager)));
	}

	@Override
	public <T> T persist(T entity)
	{
		entityManager.persist(entity);
		// The caller's own instance becomes managed and is returned; merge, by contrast, returns
		// the managed copy, which may be a different object.
		return entity;
	}

	@Override
	public <T> T merge(T entity)
	{
		return entityManager.merge(entity);
	}

	@Override
	public void refresh(Object entity)
	{
		entityManager.refresh(entity);
	}

	@Override
	public void remove(Object entity)
	{
		entityManager.remove(entity);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		JpaQuery jpaQuery = method.getAnnotation(JpaQuery.class);
		JpaNamedQuery jpaNamedQuery = method.getAnnotation(JpaNamedQuery.class);
		if (jpaQuery == null && jpaNamedQuery == null)
		{
			// Unannotated methods such as persist or equals run on this handler, so they must be
			// declared by a type JpaDao implements.
			try
			{
				return method.invoke(this, args);
			}
			catch (InvocationTargetException e)
			{
				// Unwrapping makes the caller see the entity manager's exception rather than
				// InvocationTargetException.
				throw e.getCause();
			}
		}
		boolean list = method.getReturnType() == List.class;
		// For a List return, the element type comes from the generic signature: List<Item> gives
		// Item. The declaration must therefore be List<X> with X a class.
		Class<?> resultType = list
			? (Class<?>) ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]
			: method.getReturnType();
		TypedQuery<?> query = jpaQuery != null
			? entityManager.createQuery(jpaQuery.query(), resultType)
			: entityManager.createNamedQuery(jpaNamedQuery.query(), resultType);
		for (QueryHint hint : jpaQuery != null ? jpaQuery.hints() : jpaNamedQuery.hints())
		{
			query.setHint(hint.name(), hint.value());
		}
		// Argument i binds to positional parameter ?(i+1); args is null for a method with no
		// parameters.
		for (int i = 0; args != null && i < args.length; i++)
		{
			JpaTemporal temporal = method.getParameters()[i].getAnnotation(JpaTemporal.class);
			if (temporal == null)
			{
				query.setParameter(i + 1, args[i]);
			}
			else if (args[i] instanceof Calendar)
			{
				query.setParameter(i + 1, (Calendar) args[i], temporal.value());
			}
			else
			{
				query.setParameter(i + 1, (Date) args[i], temporal.value());
			}
		}
		// Single-result methods also fetch the full list, so the row count can be checked.
		List<?> results = query.getResultList();
		if (list)
		{
			return results;
		}
		// With several rows, throwException chooses between throwing and returning the first row;
		// with no rows the result is null.
		if (results.size() > 1 && (jpaQuery != null ? jpaQuery.throwException() : jpaNamedQuery.throwException()))
		{
			throw new NonUniqueResultException();
		}
		return results.isEmpty() ? null : results.get(0);
	}
}
