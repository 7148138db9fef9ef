/*
 * Drives an autowired CommonsDataOperationService for products through paged listing, single
 * loads, saving with ignored properties, deletion and disabling, and through the DataListViewModel
 * that packages a page for views and JSON. The tests start from saveProducts, whose four products
 * list as Chess, Comic, Atlas, Novel, and idOf finds a row by its name. The page size is stored on
 * the service itself, so restorePageSize puts 20 back after every test.
 */
package com.renvevex.framework.web.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvevex.framework.example.Category;
import com.renvevex.framework.example.ExampleContextTest;
import com.renvevex.framework.example.Product;
import com.renvevex.framework.web.parameter.DataListParameter;
import com.renvevex.framework.web.util.ControllerUtils;
import com.renvevex.framework.web.view.model.DataListViewModel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class CommonsDataOperationServiceTest extends ExampleContextTest {

    @Autowired
    private CommonsDataOperationService<Product, DataListParameter<Product>> productService;

    /**
     * Builds a Product parameter around the given entity, which is null for plain listing.
     */
    private DataListParameter<Product> parameter(Product entity) {
        DataListParameter<Product> parameter = new DataListParameter<Product>();
        parameter.setEntityClazz(Product.class);
        parameter.setEntity(entity);
        return parameter;
    }

    /**
     * Scans the full unpaged list and returns the id of the first product with that exact name, or
     * null if there is none.
     */
    private Long idOf(String name) {
        for (Product product : productService.getAllList(parameter(null))) {
            if (product.getName().equals(name)) {
                return product.getId();
            }
        }
        return null;
    }

    @After
    public void restorePageSize() {
        productService.setPerPieceSize(20);
    }

    @Test
    public void autowiredServicePagesThroughTheRows() {
        saveProducts();
        productService.setPerPieceSize(3);
        DataListParameter<Product> parameter = parameter(null);
        int total = productService.getTotalCount(parameter);
        assertEquals(4, total);
        // At 3 per page with 4 rows there are 2 pages: page 1 holds three rows, page 2 the last
        // one, and page 9 is clamped to page 2.
        assertEquals(Arrays.asList("Chess", "Comic", "Atlas"), names(productService.getList(parameter, total, 1)));
        assertEquals(Arrays.asList("Novel"), names(productService.getList(parameter, total, 2)));
        assertEquals(Arrays.asList("Novel"), names(productService.getList(parameter, total, 9)));
        // The four-argument form supplies its own size: page 2 at 2 per page holds rows 3 and 4.
        assertEquals(Arrays.asList("Atlas", "Novel"), names(productService.getList(parameter, total, 2, 2)));
        // With customerPage set, the parameter's size of 1 wins over the service's 3, so page 2 is
        // just the second row, Comic.
        parameter.setCustomerPage(true);
        parameter.setPerPieceSize(1);
        assertEquals(Arrays.asList("Comic"), names(productService.getList(parameter, total, 2)));
        // The two-argument getList yields the first two rows, even though the parameter's page
        // size is 1.
        assertEquals(Arrays.asList("Chess", "Comic"), names(productService.getList(parameter, 2)));
        // getAllList ignores paging and returns all four rows.
        assertEquals(4, productService.getAllList(parameter).size());
        // A total already set on the parameter is returned as it is instead of being counted, so 7
        // comes back for 4 rows.
        parameter.setTotalCount(7);
        assertEquals(7, productService.getTotalCount(parameter));
    }

    @Test
    public void getObjectByIdPopulateParameterAndLazyProperty() {
        saveProducts();
        DataListParameter<Product> parameter = parameter(null);
        parameter.setId(idOf("Chess"));
        assertEquals("Chess", productService.getObjectById(parameter).getName());
        // populateParameter loads the row named by the parameter's id into the parameter's entity.
        productService.populateParameter(parameter);
        assertEquals("Chess", parameter.getEntity().getName());

        Product loose = new Product("Loose", 1.0, 1, null);
        // Loads the Category with books' id and sets it as loose's category, without saving loose.
        productService.populateLazyProperty(Category.class, books.getId(), loose, "category");
        assertEquals("Books", loose.getCategory().getName());
        // An id with no row gives null instead of an exception.
        parameter.setId(-1L);
        assertNull(productService.getObjectById(parameter));
    }

    @Test
    public void saveOrUpdateSavesNewAndUpdatesExistingWithIgnoredProperties() {
        saveProducts();
        // An entity without an id is inserted, and the saved entity comes back with its id, while
        // the overload taking the entity directly returns the same instance.
        Product saved = productService.saveOrUpdate(parameter(new Product("Globe", 30.0, 2, books)));
        assertEquals("Globe", productService.getObjectById(parameter(saved)).getName());
        assertSame(saved, productService.saveOrUpdate(null, saved));

        Product change = new Product("Big Atlas", null, null, null);
        change.setId(idOf("Atlas"));
        DataListParameter<Product> parameter = parameter(change);
        // Ignored properties keep their stored values, so the nulls in change do not wipe price,
        // quantity, category or enabled, and only the name is updated.
        parameter.setIgnoreProperties(new String[] {"price", "quantity", "category", "enabled"});
        productService.saveOrUpdate(null, parameter);
        Product atlas = productService.getObjectById(parameter(change));
        assertEquals("Big Atlas", atlas.getName());
        assertEquals(Double.valueOf(40.0), atlas.getPrice());
        assertEquals("Books", atlas.getCategory().getName());
        // A name longer than its column fails to save.
        assertNull(productService.saveOrUpdate(parameter(new Product(StringUtils.repeat("x", 300), 1.0, 1, books))));
    }

    @Test
    public void deleteAndDisableByIdAndByIds() {
        saveProducts();
        DataListParameter<Product> parameter = parameter(new Product());
        parameter.setId(idOf("Novel"));
        assertTrue(productService.delete(parameter));
        parameter.setId(null);
        parameter.setEntity(null);
        // With id and entity cleared, disable acts on the ids array. Disabled rows drop out of
        // getAllList, which leaves only Chess after Novel's deletion.
        parameter.setIds(new Long[] {idOf("Atlas"), idOf("Comic")});
        assertTrue(productService.disable(parameter));
        assertEquals(Arrays.asList("Chess"), names(productService.getAllList(parameter)));

        // An empty id array deletes or disables nothing and returns false.
        parameter.setIds(new Long[0]);
        assertFalse(productService.delete(parameter));
        assertFalse(productService.disable(parameter));
        parameter.setIds(new Long[] {idOf("Chess")});
        assertTrue(productService.delete(parameter));
        // A parameter with only a fresh entity and no id or ids disables nothing and returns
        // false.
        assertFalse(productService.disable(parameter(new Product())));
    }

    @Test
    public void viewModelHoldsThePageAndItsNumbers() {
        saveProducts();
        DataListParameter<Product> parameter = parameter(null);
        parameter.setCurrentPieceNum(2);
        // Page 2 at 3 per page out of 4 rows holds only Novel.
        List<Product> page = productService.getList(parameter, 4, 2, 3);
        // 4 rows at 3 per page make 2 pages. The parameter is exposed under "command", the same
        // key ControllerUtils uses.
        Map<String, Object> model = new DataListViewModel<Product>(page, 4, 3, productService, parameter).buildViewModel();
        assertEquals(page, model.get("entities"));
        assertEquals(2, model.get("PieceTotalNum"));
        assertEquals(2, model.get("CurrentPieceNum"));
        assertSame(parameter, model.get("command"));
        assertSame(parameter, ControllerUtils.buildViewModel(parameter).get("command"));
        // In customer paging, the view model built without an explicit size takes 2 from the
        // parameter and recounts the pages as 4 / 2 = 2.
        parameter.setCustomerPage(true);
        parameter.setPerPieceSize(2);
        Map<String, Object> customer = new DataListViewModel<Product>("products", page, 4, productService, parameter).buildViewModel();
        assertEquals(2, customer.get("PerPieceSize"));
        assertEquals(2, customer.get("PieceTotalNum"));

        JsonConfig jsonConfig = new JsonConfig();
        // Excluding the association properties keeps them out of the JSON. The explicit size of 3
        // is what the JSON reports, even though the parameter still asks for customer paging at 2.
        jsonConfig.setExcludes(new String[] {"category", "tags", "multipleProperties"});
        JSONObject json = new DataListViewModel<Product>(page, 4, 3, productService, parameter, jsonConfig).buildJSON();
        assertEquals(4, json.getInt("DataTotalCount"));
        assertEquals(3, json.getInt("PerPieceSize"));
        assertEquals("Novel", json.getJSONArray("entities").getJSONObject(0).getString("name"));
        assertFalse(json.getJSONArray("entities").getJSONObject(0).has("category"));

        // A view model built with no service or parameter falls back to the default page size of
        // 20.
        DataListViewModel<Category> categories = new DataListViewModel<Category>();
        categories.setEntitiesMappingValue(Arrays.asList(new Category("Maps")));
        categories.setDataTotalCountMappingValue(1);
        JSONObject plain = categories.buildJSON();
        assertEquals("Maps", plain.getJSONArray("entities").getJSONObject(0).getString("name"));
        assertEquals(20, plain.getInt("PerPieceSize"));
    }
}
