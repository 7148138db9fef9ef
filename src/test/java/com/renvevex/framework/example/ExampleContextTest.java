/*
 * Shares the Spring-wired GeneralService, BaseDao and transaction manager with its subclasses,
 * along with the books and games fixtures that saveProducts fills in. Tests that call saveProducts
 * read those two fields afterwards. The helpers give subclasses a transaction for direct DAO calls
 * and a name list for comparing query results in order.
 */
package com.renvevex.framework.example;

import com.renvevex.framework.dao.BaseDao;
import com.renvevex.framework.service.GeneralService;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Loads the example's Spring context, as an application joins the library, and starts each test
 * with empty tables.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:example/applicationContext.xml")
public abstract class ExampleContextTest {

    @Autowired
    protected GeneralService generalService;

    @Autowired
    protected BaseDao baseDao;

    @Autowired
    protected PlatformTransactionManager transactionManager;

    protected Category books;
    protected Category games;

    @Before
    public void emptyTables() {
        // Products go first because they refer to categories. Parent links are then cleared so
        // that no category is still referenced by another when the categories are deleted.
        generalService.batchUpdate("delete from Product", null);
        generalService.batchUpdate("update Category set parent = null", null);
        generalService.batchUpdate("delete from Category", null);
        generalService.batchUpdate("delete from Tag", null);
    }

    /** Runs work on the DAO in one transaction, as a service method does. */
    protected <T> T inTransaction(TransactionCallback<T> work) {
        // Returns whatever the callback returns.
        return new TransactionTemplate(transactionManager).execute(work);
    }

    /** Saves Books (Novel 12.5 x3, Atlas 40 x1, Comic 6 x10) and Games (Chess 25 x4). */
    protected void saveProducts() {
        books = new Category("Books");
        games = new Category("Games");
        // Categories are saved before the products that refer to them.
        generalService.saveOrUpdateAll(Arrays.asList(books, games));
        // The tests' id-descending expectations (Chess, Comic, Atlas, Novel) follow this save
        // order.
        generalService.saveOrUpdateAll(Arrays.asList(new Product("Novel", 12.5, 3, books),
                new Product("Atlas", 40.0, 1, books), new Product("Comic", 6.0, 10, books),
                new Product("Chess", 25.0, 4, games)));
    }

    /**
     * Keeps the list's order, so assertions check both membership and order.
     */
    protected static List<String> names(List<Product> products) {
        String[] names = new String[products.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = products.get(i).getName();
        }
        return Arrays.asList(names);
    }
}
