/*
 * Converts model classes to and from JSON strings for Gson. Serializing writes the class's ORMLite
 * @DatabaseTable tableName, or its lowercased simple name when the class has no such annotation.
 * Deserializing maps a fixed list of table-name strings back to model classes. A class survives a
 * round trip only when the name written for it is one of the strings listed in deserialize.
 */
package com.valnedex.android.utils;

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
import com.valnedex.android.models.ReservationsModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.models.ShopsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.models.StockModel;
import com.valnedex.android.models.StockUpModel;
import com.valnedex.android.models.WarehousesModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;

public class CustomClassSerializer implements JsonSerializer<Class>, JsonDeserializer<Class> {
	public Class deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// The JSON element is read as a plain string, so the value must be a bare name such as
		// "orders".
		switch (json.getAsString()) {
			case "stockup":
				return StockUpModel.class;
			case "warehouses":
				return WarehousesModel.class;
			case "employees":
				return EmployeesModel.class;
			case "fiscal":
				return FiscalModel.class;
			case "reservations":
				return ReservationsModel.class;
			case "orders":
				return OrdersModel.class;
			case "products":
				return ProductsModel.class;
			case "shifts":
				return ShiftsModel.class;
			case "product_price_matrix":
				return ProductPriceMatrixModel.class;
			case "shops":
				return ShopsModel.class;
			case "stock":
				return StockModel.class;
			case "park_locations":
				return ParkLocationsModel.class;
			case "categories":
				return CategoriesModel.class;
			case "order_details":
				return OrderDetailsModel.class;
			case "cash_registers":
				return CashRegistersModel.class;
			case "customers":
				return CustomersModel.class;
			case "stock_history":
				return StockHistoryModel.class;
			default:
				// Any name that is not listed ends up here. The thrown IllegalAccessError is an
				// Error rather than a JsonParseException, so handlers that catch only parse
				// exceptions do not stop it. The message uses the element's JSON form, which
				// includes the quotes.
				throw new IllegalAccessError("Deserializer for table " + json + " is not implemented");
		}
	}

	public JsonElement serialize(Class clazz, Type typeOfT, JsonSerializationContext context) {
		// The cast is needed because the raw Class type makes getAnnotation return a plain
		// Annotation.
		DatabaseTable annotation = (DatabaseTable) clazz.getAnnotation(DatabaseTable.class);

		if (annotation != null) {
			return new JsonPrimitive(annotation.tableName());
		} else {
			// For example, an unannotated class named FooModel is written as "foomodel".
			return new JsonPrimitive(clazz.getSimpleName().toLowerCase());
		}
	}
}
