/*
 * Checks the GeneralService and BaseDao operations against the example database: the save, update
 * and merge variants, loading by id and with details, soft delete of status-enabled rows versus
 * removal of other rows, aggregates, named queries, HQL batch updates, persisted property names,
 * and the session factory handed to PopulateInterceptor. Calls made directly on baseDao are
 * wrapped in inTransaction, which also lets a test look at the current Hibernate session.
 */
package com.renvevex.framework.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvevex.framework.example.Category;
import com.renvevex.framework.example.ExampleContextTest;
import com.renvevex.framework.example.Product;
import com.renvevex.framework.exception.ObjectNotFoundException;
import com.renvevex.framework.interceptor.PopulateInterceptor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class DataAccessTest extends ExampleContextTest {

    @Autowired
    private PopulateInterceptor populateInterceptor;

    @Autowired
    private SessionFactory sessionFactory;

    @Autowired
    private ApplicationContext context;

    /**
     * Loads one product by exact name, and throws ObjectNotFoundException if none is active.
     */
    private Product byName(String name) {
        return generalService.getObjectByCriteria(
                new SearchCriteriaBuilder<Product>(Product.class).addQueryCondition("name", "eq", name).build());
    }

    private SearchCriteria<Product> allProducts() {
        return new SearchCriteriaBuilder<Product>(Product.class).build();
    }

    @Test
    public void savedAndChangedRowsReadBack() {
        // Every save and change path is used once, then the row is read back to show each change
        // was written.
        Category books = new Category("Books");
        generalService.persist(books);
        Product novel = new Product("Novel", 12.5, 3, books);
        generalService.saveOrUpdate(novel);
        novel.setPrice(10.0);
        generalService.update(novel);
        books.setName("Novels");
        generalService.merge(books);
        novel.setQuantity(9);
        generalService.mergeAll(Arrays.asList(novel));
        generalService.saveOrUpdateAll(Arrays.asList(new Product("Atlas", 40.0, 1, books)));

        Product loaded = generalService.getObjectById(Product.class, novel.getId());
        assertEquals(Double.valueOf(10.0), loaded.getPrice());
        assertEquals(Integer.valueOf(9), loaded.getQuantity());
        assertEquals("Novels", loaded.getCategory().getName());
        // Two rows exist: Novel, and Atlas from saveOrUpdateAll.
        assertEquals(2, generalService.getCount(allProducts()));
    }

    @Test
    public void getObjectByIdThrowsForMissingIdAndGivesNullForSoftDeletedRow() {
        saveProducts();
        Product atlas = byName("Atlas");
        // A soft-deleted row gives null from getObjectById, while an id that has no row at all
        // (-1) throws.
        generalService.delete(atlas);
        assertNull(generalService.getObjectById(Product.class, atlas.getId()));
        try {
            generalService.getObjectById(Product.class, -1L);
            fail();
        } catch (ObjectNotFoundException expected) {
        }
    }

    @Test
    public void detailAndLazyPropertiesAreReadableAfterTheTransaction() {
        saveProducts();
        // getObjectWithDetailById loads the products collection, so its size can be read after the
        // transaction; Books holds three products.
        Category detailed = generalService.getObjectWithDetailById(Category.class, books.getId());
        assertEquals(3, detailed.getProducts().size());

        Category plain = generalService.getObjectById(Category.class, games.getId());
        // fetchLazyProperty loads the named collection on an entity that was loaded plainly; Games
        // holds only Chess.
        generalService.fetchLazyProperty(plain, "products");
        assertEquals("Chess", plain.getProducts().iterator().next().getName());
    }

    @Test
    public void clearDetachesTheSessionsEntities() {
        saveProducts();
        // Chess is loaded and cleared in the same transaction, and once clear() runs the session
        // no longer contains it.
        assertFalse(inTransaction(status -> {
            Product chess = baseDao.getObjectById(Product.class, byName("Chess").getId());
            baseDao.clear();
            return sessionFactory.getCurrentSession().contains(chess);
        }));
    }

    @Test
    public void getAllObjectsOfStatusEnabledClassKeepsActiveRowsOnlyAndNullStatusGivesAll() {
        saveProducts();
        generalService.delete(byName("Atlas"));

        // getAllObjects on a status-enabled class keeps active rows (3 after Atlas). The DAO form
        // with a null status gives all four, and Category, which has no status, gives both rows.
        assertEquals(3, generalService.getAllObjects(Product.class).size());
        List<Product> all = inTransaction(status -> baseDao.getAllObjects(Product.class, null));
        assertEquals(4, all.size());
        assertEquals(2, generalService.getAllObjects(Category.class).size());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void statusOfClassThatIsNotStatusEnabledIsUnsupported() {
        // Asking a class without a status for a status value throws.
        inTransaction(status -> baseDao.getAllObjects(Category.class, Boolean.TRUE));
    }

    @Test
    public void deleteDisablesStatusEnabledRowsAndRemovesOthers() {
        saveProducts();
        // Novel and Chess are only disabled, so all four products remain with two active. The
        // Category Empty is removed outright, which leaves Books and Games.
        generalService.deleteAll(Arrays.asList(byName("Novel"), byName("Chess")));
        Category empty = new Category("Empty");
        generalService.persist(empty);
        generalService.delete(empty);

        List<Product> all = inTransaction(status -> baseDao.getAllObjects(Product.class, null));
        assertEquals(4, all.size());
        assertEquals(2, generalService.getAllObjects(Product.class).size());
        assertEquals(2, generalService.getAllObjects(Category.class).size());
    }

    @Test
    public void aggregatesCountSumAndMaxLeaveOutSoftDeletedRows() {
        saveProducts();
        generalService.delete(byName("Atlas"));
        // With Atlas disabled, count is 3, the price sum is 12.5 + 6 + 25 = 43.5, and the price
        // maximum is 25. The quantity maximum is 10 (Comic), and the quantity sum is 3 + 10 + 4 =
        // 17, returned as a Long while the maximum is an Integer.
        assertEquals(3, generalService.getCount(allProducts()));
        assertEquals(43.5, generalService.getSum(allProducts(), "price").doubleValue(), 0.001);
        assertEquals(25.0, generalService.getMax(allProducts(), "price").doubleValue(), 0.001);
        assertArrayEquals(new Object[] {25.0, 10}, generalService.getMax(allProducts(), Arrays.asList("price", "quantity")));
        assertArrayEquals(new Object[] {43.5, 17L}, generalService.getSum(allProducts(), Arrays.asList("price", "quantity")));
    }

    @Test
    public void maxOfNothingIsZero() {
        // With no rows, getMax gives 0 rather than null.
        assertEquals(0, generalService.getMax(allProducts(), "quantity").intValue());
    }

    @Test
    public void namedQueriesWithAndWithoutParameters() {
        saveProducts();
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("categoryName", "Games");
        // productsByCategoryName binds categoryName from the map. productCount takes no parameters
        // and gives one Long, either as the single result or as a one-element list.
        List<Product> games = generalService.getObjectsByNamedQuery("productsByCategoryName", parameters);
        assertEquals("Chess", games.get(0).getName());
        assertEquals("Chess", ((Product) generalService.getObjectByNamedQuery("productsByCategoryName", parameters)).getName());
        assertEquals(4L, generalService.getObjectByNamedQuery("productCount"));
        assertEquals(Arrays.asList(4L), generalService.getObjectsByNamedQuery("productCount"));
    }

    @Test
    public void batchUpdateBindsNamedListPositionalAndNoParameters() {
        saveProducts();
        // The first update binds named parameters, with a list bound to in (:names); the second
        // binds positional ? values. The third passes null for no parameters and disables the two
        // rows whose quantity became 0.
        generalService.batchUpdate("update Product set quantity = :quantity where name in (:names)",
                new String[] {"quantity", "names"}, new Object[] {0, Arrays.asList("Novel", "Chess")});
        generalService.batchUpdate("update Product set price = ? where name = ?", new Object[] {1.0, "Atlas"});
        generalService.batchUpdate("update Product set enabled = false where quantity = 0", null);

        // Only Comic and Atlas stay active, and Atlas keeps its new price of 1.0.
        assertEquals(Arrays.asList("Comic", "Atlas"), names(generalService.getAllObjects(Product.class)));
        assertEquals(1.0, byName("Atlas").getPrice(), 0.001);
    }

    @Test
    public void persistPropertyNamesAreDotted() {
        // Association properties are listed as dotted paths such as category.name. The six names
        // do not include id or the tags group.
        List<String> names = Arrays.asList(baseDao.getPersistPropertyNames(Product.class));
        assertTrue(names.containsAll(Arrays.asList("enabled", "name", "price", "quantity", "tagIds", "category.name")));
        assertEquals(6, names.size());
    }

    @Test
    public void lazyInjectorHandsTheSessionFactoryToTheInterceptor() {
        // The interceptor bean created at context startup already holds the context's
        // SessionFactory.
        assertSame(sessionFactory, populateInterceptor.getSessionFactory());
        // A bean created after the refresh is injected when it is created.
        PopulateInterceptor later = context.getAutowireCapableBeanFactory().createBean(PopulateInterceptor.class);
        assertSame(sessionFactory, later.getSessionFactory());
    }
}
