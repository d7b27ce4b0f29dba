/*
 * Robolectric tests of the product screens. The screens covered are search from the side menu, a
 * search opened by voice and search with sort and brand filters, barcode scans, category browsing,
 * popular lists, product details, bags, reviews, alternatives and brand profiles. Each test starts
 * signed in through the @Before method, drives views and activity results, and waits for the
 * expected fragment with waitForScreen or for a list's adapter to reach a count. Helpers read view
 * text, wait for a product page by its title and open a profile by user id. A helper also builds a
 * bare menu item, so option handlers can be called without a real menu.
 */
package com.velvavex.android.fragment;

import static com.velvavex.android.AppHost.tapRow;
import static com.velvavex.android.AppHost.waitFor;
import static com.velvavex.android.AppHost.waitForRows;
import static com.velvavex.android.AppHost.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.google.zxing.integration.android.IntentIntegrator;
import com.velvavex.android.AppHost;
import com.velvavex.android.R;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.server.model.Look;
import com.velvavex.android.server.model.Product;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.class)
public class ProductsTest {

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
    }

    /**
     * Reads a TextView's text as a plain String so it can be compared with equals.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ProductFragment waitForProduct(final String name) throws Exception {
        final ProductFragment product = waitForScreen(main, ProductFragment.class);
        // A product page counts as loaded once its title view shows the expected name.
        waitFor(() -> text(product.getView(), R.id.product_title).equals(name));
        return product;
    }

    @Test
    public void searchFromTheSideMenuBoxListsMatchingProductsAndOpensOne() throws Exception {
        EditText box = (EditText) main.findViewById(R.id.product_search);
        box.setText("lipstick");
        // Sending the keyboard's search action from the side-menu box is what opens the search
        // screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductSearchFragment search = waitForScreen(main, ProductSearchFragment.class);
        ListView list = waitForRows(search.getListView(), 1);
        // Exactly one product may match the query.
        assertEquals(1, search.getListAdapter().getCount());
        tapRow(list, 0);
        waitForProduct("Red Lipstick");
    }

    @Test
    public void scannedBarcodeOpensTheProductWithThatCode() throws Exception {
        main.findViewById(R.id.scan_barcode).performClick();
        // The scan button starts another activity for a result; the test reads that request and
        // answers it itself.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The scan result is returned with RESULT_OK and the code and its format, as the scanner
        // would return them.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "012345678912").putExtra("SCAN_RESULT_FORMAT", "UPC_A"));
        waitForProduct("Peach Blush");
        // a code that no product has: the message shows and the product's buttons stay off
        main.findViewById(R.id.scan_barcode).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "036000291452").putExtra("SCAN_RESULT_FORMAT", "UPC_A"));
        // A code that matches no product shows a message instead of a product.
        waitFor(() -> AppHost.shows(main, "No product has this code"));
        View unknown = waitForScreen(main, ProductFragment.class).getView();
        // The product screen still opens, with all four action buttons disabled.
        assertTrue(!unknown.findViewById(R.id.bag_button).isEnabled() && !unknown.findViewById(R.id.add_look).isEnabled()
                && !unknown.findViewById(R.id.edit).isEnabled() && !unknown.findViewById(R.id.browse).isEnabled());
    }

    /** Lips, in a list of the top categories, and then its one subcategory open the lipstick. */
    private void lipsOpensItsProducts(ListView topCategories) throws Exception {
        // The current screen is kept so the test can wait for it to change, since the next screen
        // is the same class, CategoryListFragment.
        final android.support.v4.app.Fragment top = AppHost.screen(main);
        // Row 1 of the top categories is Lips.
        tapRow(topCategories, 1);
        waitFor(() -> AppHost.screen(main) != top);
        final ListView lips = waitForScreen(main, CategoryListFragment.class).getListView();
        // Lips has exactly one subcategory.
        waitFor(() -> lips.getAdapter() != null && AppHost.items(lips) == 1);
        tapRow(lips, 0);
        CategoryProductListFragment products = waitForScreen(main, CategoryProductListFragment.class);
        waitFor(() -> products.getListAdapter() != null && products.getListAdapter().getCount() == 1);
        // That subcategory's only product is the red lipstick.
        assertEquals("Red Lipstick", ((Product) products.getListAdapter().getItem(0)).name);
    }

    @Test
    public void browsingCategoriesDrillsIntoSubCategoriesAndShowsTheSponsor() throws Exception {
        main.findViewById(R.id.browse).performClick();
        CategoryListFragment categories = waitForScreen(main, CategoryListFragment.class);
        lipsOpensItsProducts(waitForRows(categories.getListView(), 4));
        // Two back presses go from the products, through the Lips list, to the top categories.
        main.onBackPressed();
        main.onBackPressed();
        // The same fragment instance must come back, which is checked by identity.
        waitFor(() -> AppHost.screen(main) == categories);
        tapRow(waitForRows(categories.getListView(), 4), 0);
        // The next screen is again a CategoryListFragment, so the test waits for the instance to
        // change before it looks for one.
        waitFor(() -> AppHost.screen(main) != categories);
        CategoryListFragment face = waitForScreen(main, CategoryListFragment.class);
        tapRow(waitForRows(face.getListView(), 4), 0);
        CategoryProductListFragment products = waitForScreen(main, CategoryProductListFragment.class);
        // The list shows two rows while the adapter holds one product, so the extra row is a
        // header.
        ListView list = waitForRows(products.getListView(), 2);
        assertEquals(1, products.getListAdapter().getCount());
        tapRow(list, 0);
        waitForProduct("Silk Foundation");
    }

    @Test
    public void popularAllTimeShowsTheTopProducts() throws Exception {
        main.findViewById(R.id.popular_alltime).performClick();
        PopularCategoryListFragment popular = waitForScreen(main, PopularCategoryListFragment.class);
        // The popular screen lists 3 categories.
        waitForRows(popular.getListView(), 3);
        popular.getView().findViewById(R.id.top_20_products_button).performClick();
        PopularProductListFragment top = waitForScreen(main, PopularProductListFragment.class);
        // The top products list holds 3 products.
        waitFor(() -> top.getListAdapter() != null && top.getListAdapter().getCount() == 3);
        main.onBackPressed();
        // After going back, the popular categories drill into Lips in the same way as the browse
        // list.
        lipsOpensItsProducts(waitForRows(waitForScreen(main, PopularCategoryListFragment.class).getListView(), 3));
    }

    @Test
    public void productDetailAddsToAndRemovesFromTheBag() throws Exception {
        AppHost.open(main, ProductFragment.viaTopLevelNavigationEvent("101", "BAG"));
        final View product = waitForProduct("Peach Blush").getView();
        product.findViewById(R.id.bag_button).performClick();
        // The bag button's label tells whether the product is in the bag, so it flips after each
        // request is answered.
        waitFor(() -> text(product, R.id.bag_button).equals("Remove from bag"));
        product.findViewById(R.id.bag_button).performClick();
        waitFor(() -> text(product, R.id.bag_button).equals("Add to bag"));
    }

    @Test
    public void writtenReviewShowsOnTheProductAndCanBeDeleted() throws Exception {
        AppHost.open(main, ProductFragment.viaTopLevelNavigationEvent("100", "BAG"));
        waitForProduct("Silk Foundation").getView().findViewById(R.id.edit).performClick();
        ReviewEditFragment edit = waitForScreen(main, ReviewEditFragment.class);
        ((RatingBar) edit.getView().findViewById(R.id.product_rating)).setRating(4);
        ((EditText) edit.getView().findViewById(R.id.comment)).setText("Smooth finish");
        edit.getView().findViewById(R.id.submit).performClick();
        final LinearLayout reviews = (LinearLayout) waitForProduct("Silk Foundation").getView().findViewById(R.id.reviews);
        // The review row joins name, rating as a decimal and comment, for example "Ann Lee (4.0):
        // Smooth finish".
        waitFor(() -> reviews.getChildCount() == 1 && ((TextView) reviews.getChildAt(0)).getText().toString().equals("Ann Lee (4.0): Smooth finish"));
        // Tapping the review asks to delete it, and the positive button deletes it.
        reviews.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> reviews.getChildCount() == 0);
    }

    @Test
    public void alternativePickedThroughSearchIsAddedAndRemoved() throws Exception {
        AppHost.open(main, ProductFragment.viaTopLevelNavigationEvent("102", "BAG"));
        waitForProduct("Red Lipstick").getView().findViewById(R.id.browse).performClick();
        final AlternativeFragment alternatives = waitForScreen(main, AlternativeFragment.class);
        // Index -1 taps the row before the first alternative, which leads to the product search.
        tapRow(waitForRows(alternatives.getListView(), 1), -1);
        ProductSearchFragment search = waitForScreen(main, ProductSearchFragment.class);
        EditText box = (EditText) search.getView().findViewById(R.id.product_search);
        box.setText("blush");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapRow(waitForRows(search.getListView(), 1), 0);
        // The product picked in search is added as an alternative, so the alternatives list grows
        // to one.
        waitFor(() -> alternatives.getListAdapter() != null && alternatives.getListAdapter().getCount() == 1);
        ListView list = alternatives.getListView();
        // The first item's list position comes after the header rows, so the header count is the
        // position of item 0.
        int row = list.getHeaderViewsCount();
        // The long-click listener is called directly with no view and id 0, and it removes the
        // alternative at that position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        waitFor(() -> alternatives.getListAdapter().getCount() == 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createLookFromAProductTagsItOnThePhoto() throws Exception {
        AppHost.open(main, ProductFragment.viaTopLevelNavigationEvent("100", "BAG"));
        waitForProduct("Silk Foundation").getView().findViewById(R.id.add_look).performClick();
        AppHost.pickAndCropPhoto(main);
        LookEditTagFragment tags = waitForScreen(main, LookEditTagFragment.class);
        Look look = tags.getArguments().getParcelable("look");
        // The new look is passed to the tag screen as a parcelable argument and must already carry
        // product 100.
        assertEquals(100, look.products.get(0).id);
    }

    private View profile(long userId, final String name) throws Exception {
        AppHost.open(main, ProfileFragment.viaTopLevelNavigation(userId));
        final View profile = waitForScreen(main, ProfileFragment.class).getView();
        // A profile counts as loaded once its name view shows the expected name.
        waitFor(() -> text(profile, R.id.name).equals(name));
        return profile;
    }

    @Test
    public void ownBagOpensFromTheProfileAndLeavesOutAProductTakenOut() throws Exception {
        // User 1 is the signed-in user, so the profile offers their own bag.
        profile(1, "Ann Lee").findViewById(R.id.my_bag).performClick();
        BagLandingFragment bags = waitForScreen(main, BagLandingFragment.class);
        tapRow(waitForRows(bags.getListView(), 1), 0);
        BagFragment bag = waitForScreen(main, BagFragment.class);
        // The bag holds one product, and tapping it opens that product.
        waitFor(() -> bag.getListAdapter() != null && bag.getListAdapter().getCount() == 1);
        tapRow(bag.getListView(), 0);
        View product = waitForProduct("Silk Foundation").getView();
        waitFor(() -> text(product, R.id.bag_button).equals("Remove from bag"));
        product.findViewById(R.id.bag_button).performClick();
        waitFor(() -> text(product, R.id.bag_button).equals("Add to bag"));
        main.onBackPressed();
        // Going back to the bag must show it refreshed without the product that was taken out.
        waitFor(() -> AppHost.screen(main) == bag && bag.getListAdapter().getCount() == 0);
        main.onBackPressed();
        // The bag landing row includes the item count, which must now read 0.
        waitFor(() -> AppHost.screen(main) == bags && "My Bag (0)".equals(bags.getListAdapter().getItem(0)));
    }

    @Test
    public void aUsersReviewsOpenFromTheirProfile() throws Exception {
        profile(3, "Zoe Maven").findViewById(R.id.reviews).performClick();
        ReviewListFragment reviews = waitForScreen(main, ReviewListFragment.class);
        waitFor(() -> reviews.getListAdapter() != null && reviews.getListAdapter().getCount() == 1);
        // The list item's string form must include the review text.
        assertTrue(reviews.getListAdapter().getItem(0).toString().contains("Lasts all day"));
    }

    @Test
    public void aBrandsProfileShowsItsFeaturedProductsAndTips() throws Exception {
        View brand = profile(4, "GlowCo");
        brand.findViewById(R.id.featured_products).performClick();
        BrandFeaturedProductListFragment featured = waitForScreen(main, BrandFeaturedProductListFragment.class);
        // The brand has exactly two featured products.
        waitFor(() -> featured.getListAdapter() != null && featured.getListAdapter().getCount() == 2);
        main.onBackPressed();
        waitForScreen(main, ProfileFragment.class).getView().findViewById(R.id.tips).performClick();
        TipListFragment tips = waitForScreen(main, TipListFragment.class);
        tapRow(waitForRows(tips.getListView(), 1), 0);
        waitForProduct("Silk Foundation");
    }

    private static MenuItem item(Context context, int id) {
        // Builds a bare menu item that has only an id, so onOptionsItemSelected can be called
        // directly without inflating a menu.
        return new MenuBuilder(context).add(0, id, 0, "");
    }

    @Test
    public void voiceSearchSearchesForTheFirstSpokenResult() throws Exception {
        main.findViewById(R.id.voice_search).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        shadowOf(main).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("peach blush", "beach brush"))));
        ProductSearchFragment search = waitForScreen(main, ProductSearchFragment.class);
        waitFor(() -> search.getListAdapter() != null && search.getListAdapter().getCount() == 1);
        assertEquals("Peach Blush", ((Product) search.getListAdapter().getItem(0)).name);
    }

    @Test
    public void sortAndBrandFilterApplyToTheSearch() throws Exception {
        AppHost.open(main, ProductSearchFragment.viaTopLevelNavigationEvent("o", null));
        final ProductSearchFragment search = waitForScreen(main, ProductSearchFragment.class);
        // The query "o" matches three products.
        waitFor(() -> search.getListAdapter() != null && search.getListAdapter().getCount() == 3);
        search.onOptionsItemSelected(item(main, R.id.sort));
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sort dialog's item 1 is stored as "newest", and the list must then start with
        // product 102.
        shadowOf(sort).clickOnItem(1);
        waitFor(() -> ((Product) search.getListAdapter().getItem(0)).id == 102);
        assertEquals("newest", search.getArguments().getString("sort"));

        search.onOptionsItemSelected(item(main, R.id.filter));
        BrandFilterFragment filter = waitForScreen(main, BrandFilterFragment.class);
        // The brand filter lists two brands to start with.
        final ListView brands = waitForRows(filter.getListView(), 2);
        // the search text still filters the brands that the top-brands box reloads
        ((EditText) filter.getView().findViewById(R.id.search)).setText("Ros");
        // The text "Ros" leaves one brand.
        waitFor(() -> brands.getCount() == 1);
        ((CheckBox) filter.getView().findViewById(R.id.show_top)).setChecked(true);
        // Checking top brands reloads the list, and with "Ros" still applied no brand is left.
        waitFor(() -> brands.getCount() == 0);
        ((CheckBox) filter.getView().findViewById(R.id.show_top)).setChecked(false);
        ((EditText) filter.getView().findViewById(R.id.search)).setText("");
        // Clearing both filters brings back both brands, with "Rosy" at index 1.
        waitFor(() -> brands.getCount() == 2);
        assertEquals("Rosy", brands.getAdapter().getItem(1).toString());
        brands.setItemChecked(1, true);
        // Applying the filter returns to the same search screen, which then shows only the Rosy
        // product.
        filter.getView().findViewById(R.id.filter).performClick();
        waitFor(() -> AppHost.screen(main) == search && search.getListAdapter().getCount() == 1);
        assertEquals("Peach Blush", ((Product) search.getListAdapter().getItem(0)).name);
        // The filter must not change the sort chosen earlier.
        assertEquals("newest", search.getArguments().getString("sort"));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyMessage() throws Exception {
        AppHost.open(main, ProductSearchFragment.viaTopLevelNavigationEvent("mascara", null));
        final ProductSearchFragment search = waitForScreen(main, ProductSearchFragment.class);
        waitFor(() -> search.getListAdapter() != null);
        assertEquals(0, search.getListAdapter().getCount());
        // No match leaves the adapter empty and shows the list's standard empty view.
        assertEquals(View.VISIBLE, search.getView().findViewById(android.R.id.empty).getVisibility());
    }
}
