/*
 * Exercises JpaDao against the persistence unit named test, through an Item entity and an ItemDao
 * interface. ItemDao covers the IDao operations, a list query, a single-result query with a hint,
 * a named query requiring uniqueness and a temporal parameter. Each test instance gets its own
 * entity manager and begins a transaction in an instance initializer. The After method rolls that
 * transaction back, so no test commits data.
 */
package nl.garvitro.daogen.core;

import static org.junit.Assert.*;

import java.util.*;

import javax.persistence.*;

import org.junit.After;
import org.junit.Test;

@Entity
@NamedQuery(name = "byName", query = "select i from Item i where i.name = ?1")
class Item
{
	@Id
	@GeneratedValue
	Long id;
	String name;
	@Temporal(TemporalType.TIMESTAMP)
	Date created;
}

@DaoType
interface ItemDao extends IDao
{
	@JpaQuery(query = "select i from Item i where i.name = ?1 and i.id > ?2 order by i.id")
	List<Item> after(String name, Long id);

	@JpaQuery(query = "select i from Item i where i.name = ?1 order by i.id", hints = @QueryHint(name = "org.hibernate.readOnly", value = "true"))
	Item first(String name);

	@JpaNamedQuery(query = "byName", throwException = true)
	Item named(String name);

	/**
	 * TemporalType.DATE binds only the date part of the Calendar, which temporal relies on.
	 */
	@JpaQuery(query = "select i from Item i where i.created >= ?1")
	List<Item> since(@JpaTemporal(TemporalType.DATE) Calendar day);
}

public class JpaDaoTest
{
	static final EntityManagerFactory FACTORY = Persistence.createEntityManagerFactory("test");
	EntityManager entityManager = FACTORY.createEntityManager();
	ItemDao dao = JpaDao.generate(ItemDao.class, entityManager);

	{
		entityManager.getTransaction().begin();
	}

	@After
	public void rollback()
	{
		entityManager.getTransaction().rollback();
	}

	Item item(String name)
	{
		Item item = new Item();
		item.name = name;
		return dao.persist(item);
	}

	/**
	 * Flushing and then clearing detaches every entity, so later reads load fresh instances from
	 * the database.
	 */
	void clear()
	{
		entityManager.flush();
		entityManager.clear();
	}

	@Test
	public void persistMergeRefreshRemove()
	{
		Item item = item("a");
		clear();
		item.name = "b";
		dao.merge(item);
		clear();
		Item found = entityManager.find(Item.class, item.id);
		assertEquals("b", found.name);
		found.name = "c";
		// refresh discards the unflushed change to c and restores the stored b.
		dao.refresh(found);
		assertEquals("b", found.name);
		dao.remove(found);
		assertNull(entityManager.find(Item.class, item.id));
		// item was detached by clear, and removing a detached entity raises
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> dao.remove(item));
	}

	@Test
	public void query()
	{
		Item a = item("a"), a2 = item("a"), a3 = item("a");
		item("b");
		// Using a.id as the lower bound excludes a itself and the item named b.
		assertEquals(Arrays.asList(a2, a3), dao.after("a", a.id));
		clear();
		// After clear, first loads a fresh instance, and the readOnly hint makes Hibernate load it
		// read-only.
		assertTrue(entityManager.unwrap(org.hibernate.Session.class).isReadOnly(dao.first("b")));
		assertNull(dao.first("c"));
	}

	@Test
	public void namedQueryAndNonUnique()
	{
		Item a = item("a"), b = item("b");
		item("a");
		// assertSame holds because the results are the instances still managed in this persistence
		// context.
		assertSame(b, dao.named("b"));
		assertThrows(NonUniqueResultException.class, () -> dao.named("a"));
		// first tolerates duplicates and returns the lowest id.
		assertSame(a, dao.first("a"));
	}

	@Test
	public void temporal()
	{
		Item early = item("a");
		early.created = new GregorianCalendar(2020, 0, 2, 1, 0).getTime();
		item("b").created = new GregorianCalendar(2020, 0, 1, 23, 0).getTime();
		// The b item is late on the previous day and is excluded. early matches even though its
		// time is before the calendar's time, since only the date is compared.
		assertEquals(Arrays.asList(early), dao.since(new GregorianCalendar(2020, 0, 2, 12, 0)));
	}
}
