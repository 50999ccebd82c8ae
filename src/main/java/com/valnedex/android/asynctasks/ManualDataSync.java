/*
 * Pulls products, price rows, categories, customers, employees, park locations, warehouses and
 * cash registers from the REST API and writes them into the local ORMLite tables; orders, order
 * details and fiscal records are pulled too unless that is switched off. sync builds one Rx stream
 * per kind of data, each reading its starting point from PreferencesUtils and writing the new one
 * back when data arrives. All streams run on one six-thread pool that the merged result shuts down
 * when it ends. Products and price rows also update the in-memory product search helper, and
 * categories keep CacheUtil in step by removing entries whose row is deleted here.
 */
package com.valnedex.android.asynctasks;

import android.text.TextUtils;

import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.CashRegistersModel;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.ProductPriceMatrixBase;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Stateless holder of static helpers; each call to sync builds its own streams, counters and
 * thread pool.
 */
public class ManualDataSync {
	public static final String TAG = ManualDataSync.class.getSimpleName();

	/**
	 * Entry point for saving a category subtree received as a child of a synced category; it adds
	 * no checks of its own.
	 */
	public static void saveCategoryTree(CategoriesModel c) {
		saveCategoryNode(c);
	}

	/**
	 * Saves one category and then walks its children depth first, so a whole subtree is written
	 * before this returns.
	 */
	public static void saveCategoryNode(CategoriesModel c) {
		// Gives a nameless category a placeholder built from its id, e.g. id 42 becomes "Not set
		// #42".
		if (TextUtils.isEmpty(c.getName())) {
			c.setName("Not set #"+c.getId());
		}
		try {
			c.setSynced(true);
			// A failed save is only logged, and the children are still visited, so a child row can
			// be saved even when its parent's save failed.
			c.saveBlockingThrowable();
		} catch (SQLException e) {
			Timber.e(e, "Save Category Child Error");
		}

		for (CategoriesModel ch : c.children) {
			saveCategoryNode(ch);
		}
	}


	/**
	 * Builds and returns the merged sync stream; the starting points below are read from
	 * preferences when this is called, while the HTTP requests and database writes run when the
	 * result is subscribed. Emitted items are the processed models, including nulls for rows that
	 * were deleted or skipped.
	 */
	public static Observable<GenericSyncModel> sync(boolean createOrders) {
		// Timber applies an explicit tag only to the next log call on this thread, which is why it
		// is set again before the date logs below.
		Timber.tag(TAG);

		// Empties the shared cache before new data arrives, so no stale entry outlives this sync.
		CacheUtil.getInstance().clear();

		// In SQL client mode the order, order detail and fiscal streams are never built and stay
		// empty.
		if (PreferencesUtils.getInstance().isSQLClientMode()) {
			createOrders = false;
		}

		// Search helper for the current cash register; product saves, product deletes and price
		// changes are mirrored into it so searches match the database.
		final DBMemoryProductSearchHelper instance = DBMemoryProductSearchHelper.getInstance(EETApp.getInstance(), PreferencesUtils.getInstance().getCashRegisterId());

		Timber.tag(TAG);

		// Shared by every stream below and shut down by the handlers at the end, so a fresh pool
		// is made on each call.
		final ExecutorService executor = Executors.newFixedThreadPool(6);
		// Each starting point reaches back before the last recorded sync to re-fetch changes near
		// the boundary, e.g. a stored 36,000,000 ms gives 32,400,000 for products; a stored 0
		// would give a negative value, which Math.max clamps to 0 so everything is fetched.
		final long productsSince = Math.max(0, PreferencesUtils.getInstance().getLastSyncMs(ProductsModel.class) - 60 * 60 * 1000); // 1 hour
		final long priceMatrixSince = Math.max(0, PreferencesUtils.getInstance().getLastSyncMs(ProductPriceMatrixModel.class) - 15 * 60 * 1000); // 15 mins
		final long categoriesSince = Math.max(0, PreferencesUtils.getInstance().getLastSyncMs(CategoriesModel.class) - 24 * 60 * 60 * 1000); // 24 hours

		Timber.d("Sync ProductsModel : %s", SimpleDateFormat.getDateTimeInstance().format(new Date(productsSince)));
		Timber.d("Sync ProductPriceMatrixModel : %s", SimpleDateFormat.getDateTimeInstance().format(new Date(priceMatrixSince)));
		Timber.d("Sync Categories : %s", SimpleDateFormat.getDateTimeInstance().format(new Date(categoriesSince)));

		// Count the product and price rows actually written, for the completion log; updated from
		// several pool threads, hence atomic.
		final AtomicInteger stCountProducts = new AtomicInteger();
		final AtomicInteger stCountPriceMatrix = new AtomicInteger();

		// Products: one request returns a list, which is split into items that are each processed
		// in their own callable on the pool.
		Observable prodObs = RestClient.get().getApiService().getProducts(productsSince)
				.flatMap(new Func1<List<ProductsModel>, Observable<ProductsModel>>() {
					@Override
					public Observable<ProductsModel> call(List<ProductsModel> ent) {
						Timber.d("Received Products %d", ent.size());

						// The new starting point is the highest version in the batch, never lower
						// than the one used for the request, e.g. since 1000 and versions 900 and
						// 1500 store 1500.
						long newProdMax = productsSince;
						if (ent.size() > 0) {
							for (ProductsModel p : ent) {
								newProdMax = Math.max(p.getVersion(), newProdMax);
							}

							// Only written when something arrived, so an empty reply leaves the
							// stored value as it was.
							PreferencesUtils.getInstance().setLastSync(ProductsModel.class, newProdMax);
						}
						// Emitting the items on the pool lets the per-item callables below run
						// there in parallel.
						return Observable.from(ent).subscribeOn(Schedulers.from(executor));
					}
				}).onBackpressureDrop(new Action1<ProductsModel>() {
					@Override
					public void call(ProductsModel m) {
						// A dropped product is only logged; it is not saved and is only fetched
						// again if a later request covers its version.
						Timber.d("Backpressure Drop for product %d", m.getId());
					}
				}).subscribeOn(Schedulers.from(executor))
				.flatMap(new Func1<ProductsModel, Observable<ProductsModel>>() {
					@Override
					public Observable<ProductsModel> call(final ProductsModel model) {
						// Runs the database work for one product off the calling thread; the
						// result is the model, or null when the product was deleted.
						return Observable.fromCallable(new Callable<ProductsModel>() {
							@Override
							public ProductsModel call() throws Exception {
								// Kept so that the version can be set back to the received value
								// after the fields below are filled in.
								final long origVersion = model.getVersion();

								// Hidden or deleted products, and products whose shop is set and
								// is not this shop's, are removed from both the table and the
								// search helper and yield null; a shop of 0 counts as any shop.
								if (!model.isVisible() || model.isDeleted()) {
									ProductsModel.getDao().delete(model);
									instance.delete(model);
									return null;
								} else if (model.getIdShop() != 0 && model.getIdShop() != PreferencesUtils.getInstance().getShopId()) {
									ProductsModel.getDao().delete(model);
									instance.delete(model);
									return null;
								}

								// A missing category becomes 0 so the product still has a category
								// value when saved.
								if (model.getIdCategory() == null) {
									model.setIdCategory(0L);
								}
								if (TextUtils.isEmpty(model.getName())) {
									model.setName("Not set #" + model.getId());
								}

								Dao<ProductsModel, Long> dao = ProductsModel.getDao();
								model.setSynced(true);
								// Loaded before saving so the stored version can be compared with
								// the received one.
								ProductsModel prodOrig = dao.queryForId(model.getId());

								// Products tagged "init" are passed on untouched: not saved and
								// not pushed into the search helper.
								if (model.getTagsCollection().contains("init")) {
									return model;
								}

								if (!TextUtils.isEmpty(model.getTags())) {
									model.setTags(model.getTags().toLowerCase());
								}
								if (model.getDateUpdated() == null) {
									model.setDateUpdated(new Date());
								}

								// Re-applies the version captured on entry, so the comparison and
								// save below use the value received from the server.
								model.setVersion(origVersion);

								try {
									// Only new products or newer versions are written, e.g. stored
									// 5 and received 7 saves, received 5 or 3 does not; the
									// counter rises before the save, so a failed save is counted
									// too.
									if (prodOrig == null) {
										stCountProducts.incrementAndGet();
										model.saveBlockingThrowable();
									} else if (prodOrig.getVersion() != model.getVersion()) {
										if (prodOrig.getVersion() < model.getVersion()) {
											stCountProducts.incrementAndGet();
											model.saveBlockingThrowable();
										}
									}

									// The search helper is updated even when the row was not saved
									// because its version was equal or older.
									instance.update(model);
								} catch (SQLException e) {
									Timber.e(e, "Insert failed");
								}

								return model;
							}
						}).subscribeOn(Schedulers.from(executor));
					}
				});

		// Categories: the same pattern as products, with a 24 hour look-back and no search helper.
		final Observable cat = RestClient.get().getApiService().getCategories(categoriesSince)
				.flatMap(new Func1<List<CategoriesModel>, Observable<CategoriesModel>>() {
					@Override
					public Observable<CategoriesModel> call(List<CategoriesModel> ent) {
						Timber.d("Received Categories %d", ent.size());

						long prodMax = categoriesSince;

						if (ent.size() > 0) {
							for (CategoriesModel p : ent) {
								prodMax = Math.max(p.getVersion(), prodMax);
							}
						}

						// As with products, the stored point only moves when the reply is
						// non-empty.
						if (ent.size() > 0) {
							PreferencesUtils.getInstance().setLastSync(CategoriesModel.class, prodMax);
						}

						return Observable.from(ent).subscribeOn(Schedulers.from(executor));
					}
				})
				.subscribeOn(Schedulers.from(executor))
				.flatMap(new Func1<CategoriesModel, Observable<CategoriesModel>>() {
					@Override
					public Observable<CategoriesModel> call(final CategoriesModel model) {
						return Observable.fromCallable(new Callable<CategoriesModel>() {
							@Override
							public CategoriesModel call() throws Exception {

								if (TextUtils.isEmpty(model.getName())) {
									model.setName("Not set #" + model.getId());
								}
								// A category from another shop is deleted and dropped from the
								// cache, and yields null; its children are not visited.
								if (model.getIdShop() != 0 && model.getIdShop() != PreferencesUtils.getInstance().getShopId()) {
									CategoriesModel.getDao().delete(model);
									CacheUtil.getInstance().removeById(model.getId());
									return null;
								}

								// Tags are stored lower-case, as for products.
								if (!TextUtils.isEmpty(model.getTags())) {
									model.setTags(model.getTags().toLowerCase());
								}

								model.setSynced(true);
								try {
									model.saveBlockingThrowable();
								} catch (SQLException e) {
									Timber.e(e, "XXC");
								}

								// Children go through saveCategoryTree, which sets a placeholder
								// name and the synced flag but does not check the shop or
								// lower-case the tags.
								for (CategoriesModel cm : model.children) {
									saveCategoryTree(cm);
								}

								return model;
							}
						}).subscribeOn(Schedulers.from(executor));
					}
				});



		// Price matrix rows: fetched with a 15 minute look-back and handled in a map, so each row
		// is processed on the thread that emits it.
		final Observable priceMatrix = RestClient.get().getApiService().getPriceMatrix(priceMatrixSince)
				.flatMap(new Func1<List<ProductPriceMatrixModel>, Observable<ProductPriceMatrixModel>>() {
					@Override
					public Observable<ProductPriceMatrixModel> call(List<ProductPriceMatrixModel> ent) {
						long priceMatrixMax = priceMatrixSince;

						if (ent.size() > 0) {
							for (ProductPriceMatrixModel m : ent) {
								priceMatrixMax = Math.max(m.getVersion(), priceMatrixMax);
							}
						}

						Timber.d("Received ProductPriceMatrixModel %d", ent.size());

						if (ent.size() > 0) {
							PreferencesUtils.getInstance().setLastSync(ProductPriceMatrixModel.class, priceMatrixMax);
						}

						return Observable.from(ent).subscribeOn(Schedulers.from(executor));
					}
				})
				.map(new Func1<ProductPriceMatrixModel, ProductPriceMatrixModel>() {
					@Override
					public ProductPriceMatrixModel call(ProductPriceMatrixModel ent) {

						// A row without a product cannot be attached to anything and yields null
						// without being saved or deleted.
						if (ent.getIdProduct()==null) {
							Timber.w("ProductPriceMatrix ProductId is empty for #%d", ent.getId());
							return null;
						}

						boolean delete = false;

						// Deleted rows and rows whose expiry date is already past are removed
						// locally, e.g. an expiry of yesterday deletes the row and yields null.
						if (ent.isDeleted() || (ent.getDateExpires() != null && ent.getDateExpires().before(new Date()))) {
							delete = true;
						}

						if (delete) {
							try {
								ProductPriceMatrixModel.getDao().delete(ent);
								Timber.d("ProductPriceMatrixModel deleted #%d pro product #%d", ent.getId(), ent.getIdProduct());
							} catch (SQLException e) {
								Timber.e(e, "Unable to delete %s", ent);
							}
							return null;
						}

						// A missing currency falls back to the register's configured currency
						// code.
						if (TextUtils.isEmpty(ent.getCurrency())) {
							ent.setCurrency(PreferencesUtils.getInstance().getCurrencyCode());
						}

						// When no A price is given, the regular tax-exclusive price is used for
						// it.
						if (ent.getUnitPriceATaxExcl() == null) {
							ent.setUnitPriceATaxExcl(ent.getUnitPriceRegularTaxExcl());
						}

						// Only a warning: a missing base price, or a base price with tax lower
						// than without, is still saved.
						if (ent.getUnitPriceBaseTaxExcl() == null || ent.getUnitPriceBaseTaxIncl() < ent.getUnitPriceBaseTaxExcl()) {
							Timber.w("Invalid price for %s", ent);
						}

						// Rows for another shop are passed on unchanged and are neither saved nor
						// deleted, unlike products and categories.
						if (ent.getIdShop() != 0 && ent.getIdShop() != PreferencesUtils.getInstance().getShopId()) {
							Timber.d("Ignoring ProductPriceMatrix for this shop. Price Matrix: #%d for product #%d", ent.getId(), ent.getIdProduct());
							return ent;
						}

						try {
							// Counted before the save, so a failed save is included in the total.
							stCountPriceMatrix.incrementAndGet();
							ent.setSynced(true);
							ent.saveBlockingThrowable();

							// delete old ProductPriceMatrixModel for this product
							DeleteBuilder<ProductPriceMatrixModel, Long> del = ProductPriceMatrixModel.getDao().deleteBuilder();
							// Removes older rows for the same product that have already started
							// and never expire, e.g. a new row with version 9 deletes open-ended
							// rows with versions below 9, while rows with an expiry date or a
							// future start stay.
							Where<ProductPriceMatrixModel, Long> where = del.where();
							where.eq(ProductPriceMatrixBase._Fields.ID_PRODUCT.getFieldName(), ent.getIdProduct());
							where.and().lt("_version", ent.getVersion());
							where.and().lt(ProductPriceMatrixBase._Fields.DATE_STARTS.getFieldName(), new Date());
							where.and().isNull(ProductPriceMatrixBase._Fields.DATE_EXPIRES.getFieldName());
							del.delete();

							// A product holding only the id is enough to tell the search helper
							// which product's price changed.
							ProductsModel prod = new ProductsModel();
							prod.setId(ent.getIdProduct());
							instance.update(prod);

						} catch (Exception e) {
							Timber.e(e, "ProductPriceMatrix insert failed #%d", ent.getId());
						}

						return ent;
					}
				});

		// Customers: 24 hour look-back; unlike the versioned streams, the one-argument setLastSync
		// is used, so the stored point does not come from the data.
		Observable customers = RestClient.get().getApiService().getCustomers(Math.max(0, PreferencesUtils.getInstance().getLastSyncMs(CustomersModel.class) - 24 * 60 * 60 * 1000))
				.flatMap(new Func1<List<CustomersModel>, Observable<CustomersModel>>() {
					@Override
					public Observable<CustomersModel> call(List<CustomersModel> ent) {
						if (ent.size() > 0) {
							PreferencesUtils.getInstance().setLastSync(CustomersModel.class);
						}

						Timber.d("Received CustomersModel %d", ent.size());

						return Observable.from(ent);
					}
				})
				.map(new Func1<CustomersModel, CustomersModel>() {
					@Override
					public CustomersModel call(CustomersModel ent) {
						// A missing country falls back to the register's configured country code.
						if (ent.getCountryCode()==null) {
							ent.setCountryCode(PreferencesUtils.getInstance().getCountryCode());
						}
						try {
							ent.setSynced(true);
							ent.saveBlockingThrowable();
						} catch (Exception e) {
							Timber.e(e, "CustomersModel insert failed #%d", ent.getId());
						}

						return ent;
					}
				});

		// Employees follow the same pattern as customers.
		Observable employees = RestClient.get().getApiService().getEmployees(Math.max(0, PreferencesUtils.getInstance().getLastSyncMs(EmployeesModel.class) - 24 * 60 * 60 * 1000))
				.flatMap(new Func1<List<EmployeesModel>, Observable<EmployeesModel>>() {
					@Override
					public Observable<EmployeesModel> call(List<EmployeesModel> ent) {
						if (ent.size() > 0) {
							PreferencesUtils.getInstance().setLastSync(EmployeesModel.class);
						}

						Timber.d("Received EmployeesModel %d", ent.size());

						return Observable.from(ent);
					}
				})
				.map(new Func1<EmployeesModel, EmployeesModel>() {
					@Override
					public EmployeesModel call(EmployeesModel ent) {
						// Employees with id 0 or 1 are never written, so those local rows are left
						// as they are.
						if (!ent.getId().equals(1L) && !ent.getId().equals(0L)) {
							try {
								ent.setSynced(true);
								ent.saveBlockingThrowable();
							} catch (Exception e) {
								Timber.e(e, "EmployeesModel insert failed #%d", ent.getId());
							}
						}

						return ent;
					}
				});

		// Park locations follow the same pattern; a missing name becomes "-".
		Observable parkLocations = RestClient.get().getApiService().getParkLocations(Math.max(0, PreferencesUtils.getInstance().getLastSyncMs(ParkLocationsModel.class) - 24 * 60 * 60 * 1000))
				.flatMap(new Func1<List<ParkLocationsModel>, Observable<ParkLocationsModel>>() {
					@Override
					public Observable<ParkLocationsModel> call(List<ParkLocationsModel> ent) {
						if (ent.size() > 0) {
							PreferencesUtils.getInstance().setLastSync(ParkLocationsModel.class);
						}

						Timber.d("Received ParkLocationsModel %d", ent.size());

						return Observable.from(ent);
					}
				})
				.map(new Func1<ParkLocationsModel, ParkLocationsModel>() {
					@Override
					public ParkLocationsModel call(ParkLocationsModel ent) {
						if (ent.getName()==null) {
							ent.setName("-");
						}
						try {
							ent.setSynced(true);
							ent.saveBlockingThrowable();
						} catch (Exception e) {
							Timber.e(e, "ParkLocationsModel insert failed #%d", ent.getId());
						}

						return ent;
					}
				});

		// Warehouses follow the same pattern; an empty or missing name becomes "-".
		Observable warehouses =
				RestClient.get().getApiService().getWarehouses(Math.max(0, PreferencesUtils.getInstance().getLastSyncMs(WarehousesModel.class) - 24 * 60 * 60 * 1000))
				.flatMap(new Func1<List<WarehousesModel>, Observable<WarehousesModel>>() {
					@Override
					public Observable<WarehousesModel> call(List<WarehousesModel> ent) {
						if (ent.size() > 0) {
							PreferencesUtils.getInstance().setLastSync(WarehousesModel.class);
						}

						Timber.d("Received WarehousesModel %d", ent.size());

						return Observable.from(ent);
					}
				})
				.map(new Func1<WarehousesModel, WarehousesModel>() {
					@Override
					public WarehousesModel call(WarehousesModel ent) {
						if (TextUtils.isEmpty(ent.name)) {
							ent.name = "-";
						}
						try {
							ent.setSynced(true);
							ent.saveBlockingThrowable();
						} catch (Exception e) {
							Timber.e(e, "WarehousesModel insert failed #%d", ent.getId());
						}

						return ent;
					}
				});

		// These stay empty when their stream is not built, so the merge below needs no special
		// cases.
		Observable orders = Observable.empty();
		Observable orderDetails = Observable.empty();
		Observable fiscal = Observable.empty();

		// Orders are only synced outside the free version and when order creation is on.
		if (!FikVersionUtils.getInstance().isFree() && createOrders) {
			// The starting id is the stored one, or an id built by SimpleUtils.getRandomId from
			// the time 120 days ago if that is higher; the long literals matter because 120 days
			// is 10,368,000,000 ms, more than an int can hold.
			final AtomicLong lastSyncedId = new AtomicLong(
					Math.max(PreferencesUtils.getInstance().getLastSyncedId(OrdersModel.class), SimpleUtils.getRandomId(new Date().getTime() - 1000l*60l*60l*24l*120l, (short) 0x7, -1))
			);
			Timber.d("Starting Last Orders sync from id #%d (%s)", lastSyncedId.get(), SimpleUtils.extractDateFromId(lastSyncedId.get()).getTime());

			// The request starts one past the last synced id.
			orders = RestClient.get().getApiService().getOrders(0, lastSyncedId.get()+1)
					.flatMap(new Func1<List<OrdersModel>, Observable<OrdersModel>>() {
						@Override
						public Observable<OrdersModel> call(List<OrdersModel> ent) {
							Timber.d("Received Last Orders cnt=%d", ent.size());

							// An empty reply stores an id built from the current year's first day
							// at 01:01:01 and emits nothing, so the next sync starts from there
							// unless the 120 day floor is higher.
							if (ent.size() == 0) {
								Calendar c = Calendar.getInstance();
								c.set(Calendar.DAY_OF_YEAR, 1);
								c.set(Calendar.HOUR_OF_DAY, 1);
								c.set(Calendar.MINUTE, 1);
								c.set(Calendar.SECOND, 1);
								long newv = SimpleUtils.getRandomId(c.getTime().getTime(), (short) 0x7, -1);
								PreferencesUtils.getInstance().setLastSyncId(OrdersModel.class, newv);
								return Observable.empty();
							}

							// The stored id becomes the highest order id received, so the next
							// request starts after it.
							for (OrdersModel p : ent) {
								if (lastSyncedId.get() < p.getId()) {
									lastSyncedId.set(p.getId());
								}
							}

							Timber.d("Last Orders sync version=%d (%s)", lastSyncedId.get(), SimpleUtils.extractDateFromId(lastSyncedId.get()).getTime());
							PreferencesUtils.getInstance().setLastSyncId(OrdersModel.class, lastSyncedId.get());

							return Observable.from(ent);
						}
					}).flatMap(new Func1<OrdersModel, Observable<OrdersModel>>() {
						@Override
						public Observable<OrdersModel> call(final OrdersModel model) {
							return Observable.fromCallable(new Callable<OrdersModel>() {
								@Override
								public OrdersModel call() throws Exception {
									// Orders are only inserted when they are not yet stored and
									// belong to this cash register; existing rows are never
									// updated, and orders without a register are skipped.
									if (OrdersModel.getDao().queryForId(model.getId()) == null && model.getIdCashRegister() != null) {
										if (!model.getIdCashRegister().equals(PreferencesUtils.getInstance().getCashRegisterId())) {
											Timber.d("Ignoring A %s", model);
											return model;
										}
										try {
											model.setSynced(true);
											model.saveBlockingThrowable();
											Timber.d("Order Inserted #%d", model.getId());
										} catch (Exception e) {
											Timber.e(e, "Saving order error");
										}
									} else {
										Timber.d("Ignoring A %s", model);
									}

									return model;
								}
							});
						}
					});
		}

		// Order details depend only on order creation being on, not on the version check used for
		// orders and fiscal records.
		if (createOrders) {
			final AtomicLong lastSyncedId = new AtomicLong(
					Math.max(PreferencesUtils.getInstance().getLastSyncedId(OrderDetailsModel.class), SimpleUtils.getRandomId(new Date().getTime() - 1000l*60l*60l*24l*120l, (short)0x7, -1))
			);

			// Unlike orders, the request uses the last synced id without adding one.
			orderDetails = RestClient.get().getApiService().getOrderDetails(0, lastSyncedId.get())
					.flatMap(new Func1<List<OrderDetailsModel>, Observable<OrderDetailsModel>>() {
						@Override
						public Observable<OrderDetailsModel> call(List<OrderDetailsModel> ent) {
							Timber.d("Received OrderDetailsModel cnt=%d", ent.size());

							for (OrderDetailsModel p : ent) {
								if (lastSyncedId.get() < p.getId()) {
									lastSyncedId.set(p.getId());
								}
							}

							// Stored even for an empty reply, in which case it is the starting id
							// computed above.
							PreferencesUtils.getInstance().setLastSyncId(OrderDetailsModel.class, lastSyncedId.get());

							return Observable.from(ent);
						}
					}).flatMap(new Func1<OrderDetailsModel, Observable<OrderDetailsModel>>() {
						@Override
						public Observable<OrderDetailsModel> call(final OrderDetailsModel model) {
							return Observable.fromCallable(new Callable<OrderDetailsModel>() {
								@Override
								public OrderDetailsModel call() throws Exception {
									if (OrderDetailsModel.getDao().queryForId(model.getId()) == null && model.getIdCashRegister() != null) {
										if (!model.getIdCashRegister().equals(PreferencesUtils.getInstance().getCashRegisterId())) {
											Timber.d("Ignoring B %s", model);
											return model;
										}
										// A missing alternative product name is saved as an empty
										// string.
										if (model.getProductNameAlternative() == null) {
											model.setProductNameAlternative("");
										}
										try {

											model.setSynced(true);
											model.saveBlockingThrowable();
											Timber.d("OrderDetailsModel Inserted #%d", model.getId());
										} catch (Exception e) {
											Timber.e(e, "Saving order error");
										}
									} else {
										Timber.d("Ignoring A %s", model);
									}

									return model;
								}
							});
						}
					});

		}

		// Fiscal records use the same rules as orders, without the empty-reply reset and without
		// adding one to the id.
		if (!FikVersionUtils.getInstance().isFree() && createOrders) {
			final AtomicLong lastSyncedId = new AtomicLong(
					Math.max(PreferencesUtils.getInstance().getLastSyncedId(FiscalModel.class), SimpleUtils.getRandomId(new Date().getTime() - 1000l*60l*60l*24l*120l, (short)0x7, -1))
			);
			Timber.d("Starting Fiscal sync from id #%d (%s)", lastSyncedId.get(), SimpleUtils.extractDateFromId(lastSyncedId.get()).getTime());

			fiscal = RestClient.get().getApiService().getFiscal(0, lastSyncedId.get())
					.flatMap(new Func1<List<FiscalModel>, Observable<FiscalModel>>() {
						@Override
						public Observable<FiscalModel> call(List<FiscalModel> ent) {
							Timber.d("Received Fiscal %d", ent.size());

							for (FiscalModel p : ent) {
								if (lastSyncedId.get() < p.getId()) {
									lastSyncedId.set(p.getId());
								}
							}

							PreferencesUtils.getInstance().setLastSyncId(FiscalModel.class, lastSyncedId.get());

							return Observable.from(ent);
						}
					}).flatMap(new Func1<FiscalModel, Observable<FiscalModel>>() {
						@Override
						public Observable<FiscalModel> call(final FiscalModel model) {
							return Observable.fromCallable(new Callable<FiscalModel>() {
								@Override
								public FiscalModel call() throws Exception {
									// Inserted only when not yet stored and belonging to this cash
									// register, as for orders.
									if (FiscalModel.getDao().queryForId(model.getId()) == null && model.getIdCashRegister() != null) {
										if (!model.getIdCashRegister().equals(PreferencesUtils.getInstance().getCashRegisterId())) {
											Timber.d("Ignoring B %s", model);
											return model;
										}

										try {

											model.setSynced(true);
											model.saveBlockingThrowable();
											Timber.d("FiscalModel Inserted #%d", model.getId());
										} catch (Exception e) {
											Timber.e(e, "Saving order error");
										}
									} else {
										Timber.d("Ignoring A %s", model);
									}
									return model;
								}
							});
						}
					});
		}

		// Cash registers are fetched in full on every sync and filtered by version per item.
		Observable cashRegi = RestClient.get().getApiService().getCashRegisters(0)
				.flatMap(new Func1<List<CashRegistersModel>, Observable<CashRegistersModel>>() {
					@Override
					public Observable<CashRegistersModel> call(List<CashRegistersModel> ent) {
						return Observable.from(ent);
					}
				}).flatMap(new Func1<CashRegistersModel, Observable<CashRegistersModel>>() {
					@Override
					public Observable<CashRegistersModel> call(final CashRegistersModel model) {
						return Observable.fromCallable(new Func0<CashRegistersModel>() {
							@Override
							public CashRegistersModel call() {
								CashRegistersModel existing;

								// A failed lookup is treated as no stored row, so the received
								// register is saved.
								try {
									existing = CashRegistersModel.getDao().queryForId(model.getId());
								} catch (SQLException e) {
									Timber.e(e, "SQL ManualSync Query Error");
									existing = null;
								}

								// Keeps the stored register unless the received version is newer,
								// e.g. stored 4 and received 4 is skipped, received 5 is saved.
								if (existing != null && existing.getVersion() >= model.getVersion()) {
									Timber.d("Ignoring older: %s", model);
									return model;
								}

								model.getId().equals(PreferencesUtils.getInstance().getCashRegisterId());

								try {
									model.setSynced(true);
									model.saveBlockingThrowable();
									Timber.d("CashRegisterModel Inserted #%d", model.getId());
								} catch (Exception e) {
									Timber.e(e, "Saving order error");
								}
								return model;
							}
						});
					}
				});

		final AtomicInteger finalStCountProducts = stCountProducts;
		final AtomicInteger finalStCountPriceMatrix = stCountPriceMatrix;
		// Runs every stream at once on the shared pool; the merged stream completes only after all
		// of them do, and an error in any one ends the whole merge.
		return Observable.merge(
					Observable.merge(
							prodObs,
							priceMatrix,
							cashRegi
					).subscribeOn(Schedulers.from(executor)),
					cat.subscribeOn(Schedulers.from(executor)),
					customers.subscribeOn(Schedulers.from(executor)),
					employees.subscribeOn(Schedulers.from(executor)),
					parkLocations.subscribeOn(Schedulers.from(executor)),
					warehouses.subscribeOn(Schedulers.from(executor)),
					orders.subscribeOn(Schedulers.from(executor)),
					orderDetails.subscribeOn(Schedulers.from(executor)),
					fiscal.subscribeOn(Schedulers.from(executor))
				)
				.doOnCompleted(new Action0() {
					// The pool is shut down once the merged streams complete, fail or are
					// unsubscribed, so nothing may be scheduled on it after this point.
					@Override
					public void call() {
						// The counts cover saves tried in this run only, including ones that
						// failed.
						Timber.i("DataSync is completed. products=%d, pricematrix=%d", finalStCountProducts.get(), finalStCountPriceMatrix.get());
						executor.shutdown();
					}
				})
				.doOnTerminate(new Action0() {
					@Override
					public void call() {
						// Also runs on error, so the pool is released when a request or stream
						// fails.
						executor.shutdown();
					}
				})
				.doOnUnsubscribe(new Action0() {
					@Override
					public void call() {
						// Covers callers that unsubscribe before the streams finish; shutdown lets
						// queued tasks finish but accepts no new ones.
						executor.shutdown();
					}
				});
	}
}
