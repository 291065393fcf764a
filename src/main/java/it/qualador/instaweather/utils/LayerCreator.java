/*
 * Draws weather and place details onto a copy of a captured photo, in seven fixed layouts, one per
 * getPrimoLayer…getSettimoLayer method. Each layout method copies the input bitmap into a mutable
 * ARGB_8888 bitmap and wraps it in a Canvas. It then draws asset images (bars, separators, weather
 * icons, optional Watermark.png) and measured text onto it, and returns the copy. Text comes from
 * Condizione (temperature, icon name, wind, humidity, pressure, wind direction), from
 * GeoCodeResult (city, state, province, street) and from the current date and time in the default
 * locale. isDark picks black or white text and the dark or light asset folder, isC picks Celsius
 * or Fahrenheit text, and isK picks the wind string where wind is drawn. No state is kept between
 * calls, and a missing asset only skips the drawing inside its try block.
 */
package it.qualador.instaweather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so calls need no instance and no ordering. Coordinates
 * are fixed pixel offsets measured from the photo's edges and are not scaled to its size.
 */
public class LayerCreator {


    /**
     * Primo layer
     * @param context ContextApp
     * @param capturedBitmap Bitmap della fotografia
     * @param condizione Condizione meteo
     * @param posizione Informazioni di posizione
     * @return Bitmap con le informazioni meteo
     */
    public static Bitmap getPrimoLayer(Context context,
                                       Bitmap capturedBitmap,
                                       Condizione condizione,
                                       GeoCodeResult posizione,
                                       boolean isDark, boolean isC, boolean isK,
                                       boolean watermark) {

        // Canvas only draws into a mutable bitmap, so a mutable ARGB_8888 copy is made. The
        // caller's bitmap is left untouched and the copy is what gets returned.
        Bitmap daRitornare = capturedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(daRitornare);
        // The typeface is loaded from assets on every call; nothing is cached between layouts.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "CaviarDreamsBold.ttf");

        // Added to the baselines of the city, date and time text, moving that whole group 10 px
        // down together.
        int OFFSET_Y = 10;

        // Anti-aliased paint used for every bitmap draw in this layout; its colour is never set.
        Paint immaginatrice = new Paint();
        immaginatrice.setAntiAlias(true);

        String quale;
        int colore;

        // Selects the layer_uno subfolder, so the icon, bar and pole images come from
        // "layer_uno/dark/" or "layer_uno/light/".
        if(isDark) {
            quale = "dark";
        } else {
            quale = "light";
        }

        // Text colour contrasts with the chosen theme: black for the dark assets, white for the
        // light ones.
        if(isDark) {
            colore = Color.BLACK;
        } else {
            colore = Color.WHITE;
        }

        //Watermark
        if(watermark) {
            try {
                Bitmap icona = BitmapFactory.decodeStream(context.getAssets().open("Watermark.png"));
                // Placed near the top-right corner: on a 1080 px wide photo the watermark's left
                // edge is at x 965, 9 px from the top.
                canvas.drawBitmap(icona, (capturedBitmap.getWidth() - 115), 9, immaginatrice);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }




        Paint paintTemp = new Paint();
        paintTemp.setTypeface(tf);
        paintTemp.setColor(colore);
        paintTemp.setAntiAlias(true);

        // Kept outside the try so the city-width loop below can tell whether the icon loaded; it
        // stays null if opening it fails.
        Bitmap icona = null;
        try {
            //Icona -> Nuvoletta
            icona = BitmapFactory.decodeStream(context.getAssets().open("layer_uno/"+quale+"/"+condizione.getIcona().replace("nt_", "")+".png"));
            //Barra in basso
            canvas.drawBitmap(BitmapFactory.decodeStream(context.getAssets().open("layer_uno/"+quale+"/layeruno_barra.png")), 0, (capturedBitmap.getHeight() - 220), immaginatrice);
            // The icon is drawn after the bar so it lands on top of it, 20 px below the bar's top
            // edge. If opening the bar asset throws, the icon has been decoded but is not drawn.
            canvas.drawBitmap(icona, 10, (capturedBitmap.getHeight() - 200), immaginatrice);

        } catch (IOException e) {
            e.printStackTrace();
        }


        //Informazioni temp
        paintTemp.setTextSize(110);
        Rect tempBounds = new Rect();
        String temperatura;

        if(isC) {
            temperatura = condizione.getGradiC();
        } else {
            temperatura = condizione.getGradiF();
        }

        // The temperature's measured width drives the rest of the layout: the pole, city, date and
        // time are all positioned leftwards from it.
        paintTemp.getTextBounds(temperatura, 0, temperatura.length(), tempBounds);

        // Right-aligned 26 px from the right edge. With width 1080 and text 200 px wide, x = 854
        // and the baseline is 70 px above the bottom.
        canvas.drawText(temperatura, (capturedBitmap.getWidth() - tempBounds.width() - 26), (capturedBitmap.getHeight() - 70), paintTemp);


        //Asta
        try {
            // The pole is drawn 4 px left of where the temperature text starts (width - tempWidth
            // - 30 against - 26), so it separates the temperature from the city and date.
            canvas.drawBitmap(BitmapFactory.decodeStream(context.getAssets().open("layer_uno/"+quale+"/layeruno_asta.png")), capturedBitmap.getWidth() - tempBounds.width() - 30, capturedBitmap.getHeight() - 175, immaginatrice);
        } catch (IOException e) {
            e.printStackTrace();
        }



        // City text starts at size 60 and can only get smaller, shrinking to fit the room left of
        // the temperature.
        Paint paintPosizione = new Paint();
        paintPosizione.setTypeface(tf);
        paintPosizione.setColor(colore);
        paintPosizione.setAntiAlias(true);
        paintPosizione.setTextSize(60);
        Rect posizioneBounds = new Rect();
        String cittaStr = posizione.getCity().toUpperCase();
        paintPosizione.getTextBounds(cittaStr, 0, cittaStr.length(), posizioneBounds);
        // Shrinks the city text one size step at a time until it fits. Room is width - tempWidth -
        // 40 - iconWidth - 20, so width 1080, temperature 200 and icon 150 leave 670 px. With no
        // icon, the icon term counts as 0.
        while(posizioneBounds.width() > (capturedBitmap.getWidth() - tempBounds.width() - 40 - (icona == null ? 0 : icona.getWidth()) - 20)) {
            paintPosizione.setTextSize(paintPosizione.getTextSize() - 1);
            // Bounds are re-measured after each size change; the loop test reads only
            // posizioneBounds.
            posizioneBounds = new Rect();
            paintPosizione.getTextBounds(cittaStr, 0, cittaStr.length(), posizioneBounds);
        }

        // Right-aligned so the city ends at width - tempWidth - 50, leaving a 24 px gap before the
        // temperature's left edge at width - tempWidth - 26.
        canvas.drawText(cittaStr, (capturedBitmap.getWidth() - tempBounds.width() - posizioneBounds.width() - 50), (capturedBitmap.getHeight() - 130) + OFFSET_Y, paintPosizione);


        Paint paintInfo = new Paint();
        paintInfo.setTypeface(tf);
        paintInfo.setColor(colore);
        paintInfo.setAntiAlias(true);
        paintInfo.setTextSize(25);


        // SHORT date and SHORT time in the device's default locale, formatted separately from two
        // new Date() calls.
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        String data = df.format(new Date());

        df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        String orario = df.format(new Date());


        Rect bounds = new Rect();
        paintInfo.getTextBounds(data, 0, data.length(), bounds);

        // The date ends 60 px left of the temperature. Its baseline is 90 px above the bottom once
        // OFFSET_Y is added.
        canvas.drawText(data, (capturedBitmap.getWidth() - tempBounds.width() - 60 - bounds.width()), (capturedBitmap.getHeight() - 100)+OFFSET_Y, paintInfo);


        Rect oraBounds = new Rect();
        paintInfo.getTextBounds(orario, 0, orario.length(), oraBounds);

        // The time sits under the date, right-aligned to the same edge, one date-text height plus
        // 10 px lower.
        canvas.drawText(orario, (capturedBitmap.getWidth() - tempBounds.width() - 60 - oraBounds.width()), (capturedBitmap.getHeight() - 100 + bounds.height() + 10)+OFFSET_Y, paintInfo);




        return daRitornare;
    }

    /**
     * Top-left block: bold weekday, the rest of the full date, a large city and an italic state
     * name. A large temperature sits top-right and the optional watermark bottom-left. Draws no
     * bitmaps apart from the watermark.
     */
    public static Bitmap getSecondoLayer (Context context,
                                          Bitmap capturedBitmap,
                                          Condizione condizione,
                                          GeoCodeResult posizione,
                                          boolean isDark, boolean isC, boolean isK,
                                          boolean watermark) {


        Bitmap daRitornare = capturedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(daRitornare);

        int colore;
        if(isDark) {
            colore = Color.BLACK;
        } else {
            colore = Color.WHITE;
        }



        // Three weights of the same font family: bold for the day, temperature and city, regular
        // for the date remainder, italic for the state.
        Typeface caviarBold = Typeface.createFromAsset(context.getAssets(), "CaviarDreamsBold.ttf");
        Typeface caviar = Typeface.createFromAsset(context.getAssets(), "CaviarDreams.ttf");
        Typeface caviarItalic = Typeface.createFromAsset(context.getAssets(), "CaviarDreamsItalic.ttf");

        //Watermark
        Paint waterMark = new Paint();
        waterMark.setAntiAlias(true);

        if(watermark) {
            try {
                Bitmap icona = BitmapFactory.decodeStream(context.getAssets().open("Watermark.png"));
                // Watermark goes bottom-left here, 15 px from the left and 50 px above the bottom,
                // unlike the top-right spot used by the first layout.
                canvas.drawBitmap(icona, 15, (capturedBitmap.getHeight() - 50), waterMark);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Paint gradi = new Paint();
        gradi.setTypeface(caviarBold);
        gradi.setColor(colore);
        gradi.setAntiAlias(true);
        // Size 160 is the largest temperature size in this class; its measured width bounds the
        // city text below.
        gradi.setTextSize(160);
        Rect tempBounds = new Rect();
        String temperatura;

        if(isC) {
            temperatura = condizione.getGradiC();
        } else {
            temperatura = condizione.getGradiF();
        }


        gradi.getTextBounds(temperatura, 0, temperatura.length(), tempBounds);
        // Right-aligned 30 px from the right edge. Its baseline is the text height plus 30, which
        // puts the top of the digits about 30 px below the top edge.
        canvas.drawText(temperatura, (capturedBitmap.getWidth() - tempBounds.width() - 30), tempBounds.height() + 30, gradi);


        // The FULL date style is used so the weekday can be split off as its own bold word.
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
        String data = df.format(new Date());

        Paint day = new Paint();
        day.setAntiAlias(true);
        day.setColor(colore);
        day.setTypeface(caviarBold);
        day.setTextSize(30);
        Rect dayBounds = new Rect();
        // Everything before the first space is treated as the day word, and its first character is
        // upper-cased for display.
        String dayStr = data.split(" ")[0];
        dayStr = Character.toUpperCase(dayStr.charAt(0)) + dayStr.substring(1);
        day.getTextBounds(dayStr, 0, dayStr.length(), dayBounds);
        canvas.drawText(dayStr, 40, 40, day);


        // Upper-casing one char keeps the length, so cutting at dayStr.length() drops exactly the
        // day word. The remainder starts with the separating space.
        data = data.substring(dayStr.length());

        Paint resto = new Paint();
        resto.setAntiAlias(true);
        resto.setColor(colore);
        resto.setTypeface(caviar);
        resto.setTextSize(30);
        Rect restoRect = new Rect();
        resto.getTextBounds(data, 0, data.length(), restoRect);
        // The remainder starts 5 px after the bold day word's measured width, on the same baseline
        // at y 40.
        canvas.drawText(data, 40 + dayBounds.width() + 5, 40, resto);



        Paint city = new Paint();
        city.setAntiAlias(true);
        city.setColor(colore);
        city.setTypeface(caviarBold);
        city.setTextSize(90);
        Rect cityBounds = new Rect();
        String cityStr = posizione.getCity().toUpperCase();
        city.getTextBounds(cityStr, 0, cityStr.length(), cityBounds);
        // City size shrinks until the text fits in width - tempWidth - 80. On a 1080 px photo with
        // a 200 px temperature, that is 800 px.
        while(cityBounds.width() > capturedBitmap.getWidth() - tempBounds.width() - 30 - 50) {
            cityBounds = new Rect();
            city.setTextSize(city.getTextSize() - 1);
            city.getTextBounds(cityStr, 0, cityStr.length(), cityBounds);
        }


        // The city baseline is its own height plus 30 plus the date line's height, which pushes it
        // below the date row.
        canvas.drawText(cityStr, 40, cityBounds.height() + 30 + restoRect.height(), city);



        Paint country = new Paint();
        country.setAntiAlias(true);
        country.setColor(colore);
        country.setTypeface(caviarItalic);
        country.setTextSize(50);
        String countryStr = posizione.getStateName();
        Rect countryBounds = new Rect();
        country.getTextBounds(countryStr, 0, countryStr.length(), countryBounds);
        // The state name baseline sits 5 px further down than the city's, plus its own height,
        // directly under the city.
        canvas.drawText(countryStr, 40, cityBounds.height() + 35 + restoRect.height() + countryBounds.height(), country);






        return daRitornare;
    }

    /**
     * Bottom band: a bar image with two separators, and a left column holding the weekday, date
     * remainder, temperature and time. City and state are right-aligned at the right side. Light
     * assets come straight from "layer_tre/" and dark ones from "layer_tre/dark/".
     */
    public static Bitmap getTerzoLayer(Context context,
                                       Bitmap capturedBitmap,
                                       Condizione condizione,
                                       GeoCodeResult posizione,
                                       boolean isDark, boolean isC, boolean isK,
                                       boolean watermark) {


        Bitmap daRitornare = capturedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(daRitornare);

        int colore;
        if(isDark) {
            colore = Color.BLACK;
        } else {
            colore = Color.WHITE;
        }

        // Light assets sit directly in layer_tre, so only the dark case adds a subfolder to the
        // path.
        String dark;

        if(isDark) {
            dark = "dark/";
        } else {
            dark = "";
        }

        Typeface caviarBold = Typeface.createFromAsset(context.getAssets(), "CaviarDreamsBold.ttf");
        Typeface caviar = Typeface.createFromAsset(context.getAssets(), "CaviarDreams.ttf");
        Typeface caviarItalic = Typeface.createFromAsset(context.getAssets(), "CaviarDreamsItalic.ttf");

        //Watermark
        Paint waterMark = new Paint();
        waterMark.setAntiAlias(true);


        Paint immaginatrice = new Paint();
        immaginatrice.setAntiAlias(true);

        if(watermark) {
            try {
                Bitmap icona = BitmapFactory.decodeStream(context.getAssets().open("Watermark.png"));
                canvas.drawBitmap(icona, (capturedBitmap.getWidth() - 115), 10, immaginatrice);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    /* Barra in basso */

        try {
            // The bar's top edge is 259 px above the bottom. All three images share one try, so a
            // failure skips whatever comes after it.
            Bitmap barra = BitmapFactory.decodeStream(context.getAssets().open("layer_tre/"+dark+"layertre_barra.png"));
            canvas.drawBitmap(barra, 0, (capturedBitmap.getHeight() - 259), immaginatrice);

            barra = BitmapFactory.decodeStream(context.getAssets().open("layer_tre/"+dark+"separatore.png"));
            // Two copies of the same separator at x 64: one 66 px above the bottom, the other 168
            // px above the bottom.
            canvas.drawBitmap(barra, 64, (capturedBitmap.getHeight() - 56 - 10), immaginatrice);

            barra = BitmapFactory.decodeStream(context.getAssets().open("layer_tre/"+dark+"separatore.png"));
            canvas.drawBitmap(barra, 64, (capturedBitmap.getHeight() - 56 - 97 -15), immaginatrice);

        } catch (IOException e) {
            e.printStackTrace();
        }


    /* Informazioni data */
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
        String data = df.format(new Date());
        Paint day = new Paint();
        day.setAntiAlias(true);
        day.setColor(colore);
        day.setTypeface(caviarBold);
        day.setTextSize(25);
        Rect dayBounds = new Rect();
        String dayStr = data.split(" ")[0];
        dayStr = Character.toUpperCase(dayStr.charAt(0)) + dayStr.substring(1);
        day.getTextBounds(dayStr, 0, dayStr.length(), dayBounds);
        // Centres the day word in a 149 px column that starts at x 64. A 89 px wide word gives
        // (149 - 89) / 2 + 64 = 94.
        canvas.drawText(dayStr, ((149-dayBounds.width())/2) + 64, capturedBitmap.getHeight() - 210, day );

        data = data.substring(dayStr.length());

        Paint resto = new Paint();
        resto.setAntiAlias(true);
        resto.setColor(colore);
        resto.setTypeface(caviar);
        resto.setTextSize(25);
        Rect restoRect = new Rect();
        resto.getTextBounds(data, 0, data.length(), restoRect);
        // A different x formula: 56 - |(149 - width) / 2| with integer division. A 200 px
        // remainder gives 56 - 25 = 31, and a 100 px one gives 56 - 24 = 32.
        canvas.drawText(data, 56 - Math.abs(((149)-restoRect.width())/2) , (capturedBitmap.getHeight() - 210) + dayBounds.height() + 5, resto);



        //Informazioni temp
        Paint gradi = new Paint();
        gradi.setTypeface(caviarBold);
        gradi.setColor(colore);
        gradi.setAntiAlias(true);
        gradi.setTextSize(110);
        Rect tempBounds = new Rect();
        String temperatura;

        if(isC) {
            temperatura = condizione.getGradiC();
        } else {
            temperatura = condizione.getGradiF();
        }

        gradi.getTextBounds(temperatura, 0, temperatura.length(), tempBounds);
        // The temperature is centred in the same 149 px column as the day word, baseline 74 px
        // above the bottom, between the two separators.
        canvas.drawText(temperatura, ((149-tempBounds.width())/2) + 64, (capturedBitmap.getHeight() - 56 - 18) , gradi);


        Paint orario = new Paint();
        orario.setAntiAlias(true);
        orario.setColor(colore);
        orario.setTypeface(caviarBold);
        orario.setTextSize(30);
        Rect orarioBounds = new Rect();

        // getOrario supplies the current SHORT time in the default locale.
        String orarioStr = getOrario();
        orario.getTextBounds(orarioStr, 0, orarioStr.length(), orarioBounds);
        // Centred in the 149 px column with an offset of 56, 8 px left of the column the day and
        // temperature use. Baseline is 18 px above the bottom.
        canvas.drawText(orarioStr, (((149)-orarioBounds.width())/2)+56  , (capturedBitmap.getHeight() - 18), orario );



        Paint city = new Paint();
        city.setAntiAlias(true);
        city.setColor(colore);
        city.setTypeface(caviarBold);
        city.setTextSize(110);
        Rect cityBounds = new Rect();
        String cityStr = posizione.getCity().toUpperCase();
        city.getTextBounds(cityStr, 0, cityStr.length(), cityBounds);
        // The city shrinks until it fits width - 148 - tempWidth, the room to the right of the
        // left column.
        while(cityBounds.width() > (capturedBitmap.getWidth() - 128  - tempBounds.width() - 20)) {
            cityBounds = new Rect();
            city.setTextSize(city.getTextSize() - 1);
            city.getTextBounds(cityStr, 0, cityStr.length(), cityBounds);
        }


        // Right-aligned 30 px from the right edge, baseline 109 px above the bottom. The state
        // name below uses the same right edge with its baseline 60 px above the bottom.
        canvas.drawText(cityStr, capturedBitmap.getWidth() - 30 - cityBounds.width(), capturedBitmap.getHeight() - 129 + 20, city);


        Paint country = new Paint();
        country.setAntiAlias(true);
        country.setColor(colore);
        country.setTypeface(caviarItalic);
        country.setTextSize(50);
        String countryStr = posizione.getStateName();
        Rect countryBounds = new Rect();
        country.getTextBounds(countryStr, 0, countryStr.length(), countryBounds);
        canvas.drawText(countryStr, capturedBitmap.getWidth() - 30 - countryBounds.width() , capturedBitmap.getHeight() - 80 + 20, country);






        return daRitornare;
    }

    /**
     * Bottom band with a weather icon on the left and the temperature at x 220. A vertical
     * separator follows it, then a text block: city; province and state; weekday, date and time;
     * and wind and humidity, each with a small icon.
     */
    public static Bitmap getQuartoLayer(Context context,
                                        Bitmap capturedBitmap,
                                        Condizione condizione,
                                        GeoCodeResult posizione,
                                        boolean isDark, boolean isC, boolean isK,
                                        boolean watermark) {

        Bitmap daRitornare = capturedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(daRitornare);

        //Asset utilizzati
        Typeface centuryGothic = Typeface.createFromAsset(context.getAssets(), "layer_quattro/CenturyGothic.ttf");
        Typeface centuryGothicBold = Typeface.createFromAsset(context.getAssets(), "layer_quattro/CenturyGothicBold.ttf");


        //Parametro di scelta dark/light e conseguente configurazione del colore
        int colore;
        if(isDark) {
            colore = Color.BLACK;
        } else {
            colore = Color.WHITE;
        }

        String dark;
        String iconcinaDark;

        // dark is a folder prefix for the bar images, while iconcinaDark is a file-name suffix for
        // the small "iconcine" icons, such as windspeed_dark.png.
        if(isDark) {
            dark = "dark/";
            iconcinaDark = "_dark";
        } else {
            dark = "";
            iconcinaDark = "";
        }

        Paint immaginatrice = new Paint();
        immaginatrice.setColor(colore);
        immaginatrice.setAntiAlias(true);

        //Watermark
        if(watermark) {
            try {
                Bitmap icona = BitmapFactory.decodeStream(context.getAssets().open("Watermark.png"));
                canvas.drawBitmap(icona, (capturedBitmap.getWidth() - 115), 10, immaginatrice);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    /* Barra in basso */

        try {
            // The weather icon is opened first inside the shared try, so if it fails the bar and
            // icon space are not drawn either.
            Bitmap icona = BitmapFactory.decodeStream(context.getAssets().open("layer_quattro/icons/"+condizione.getIcona().replace("nt_", "")+".png"));

            Bitmap barra = BitmapFactory.decodeStream(context.getAssets().open("layer_quattro/"+dark+"layerquattro_barra.png"));
            canvas.drawBitmap(barra, 0, (capturedBitmap.getHeight() - 250), immaginatrice);

            // The icon-space image has no dark variant. It is drawn after the bar and 10 px
            // higher, and the icon goes on top of both at (10, height - 255).
            barra = BitmapFactory.decodeStream(context.getAssets().open("layer_quattro/layerquattro_iconspace.png"));
            canvas.drawBitmap(barra, 0, (capturedBitmap.getHeight() - 250 - 10), immaginatrice);

            canvas.drawBitmap(icona, 10, (capturedBitmap.getHeight() - 255), immaginatrice);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Paint gradi = new Paint();
        gradi.setTypeface(centuryGothicBold);
        gradi.setColor(colore);
        gradi.setAntiAlias(true);
        gradi.setTextSize(110);
        Rect tempBounds = new Rect();
        String temperatura;

        if(isC) {
            temperatura = condizione.getGradiC();
        } else {
            temperatura = condizione.getGradiF();
        }

        gradi.getTextBounds(temperatura, 0, temperatura.length(), tempBounds);
        // The temperature starts at a fixed x of 220, just right of the icon area. Its measured
        // width then sets where every element to its right begins.
        canvas.drawText(temperatura, 220, (capturedBitmap.getHeight() - 120) , gradi);

        try {
            Bitmap separatore = BitmapFactory.decodeStream(context.getAssets().open("layer_quattro/" + dark + "layerquattro_separatoreV.png"));
            // The vertical separator sits 15 px after the temperature's right edge.
            canvas.drawBitmap(separatore, 220 + tempBounds.width() + 15, (capturedBitmap.getHeight() - 212), immaginatrice);
        } catch (IOException e) {
            e.printStackTrace();
        }


        Paint city = new Paint();
        city.setAntiAlias(true);
        city.setColor(colore);
        city.setTypeface(centuryGothic);
        city.setTextSize(60);
        Rect cityBounds = new Rect();
        String cityStr = posizione.getCity().toUpperCase();
        city.getTextBounds(cityStr, 0, cityStr.length(), cityBounds);
        // The text block starts at x = 260 + tempWidth, and the city shrinks until it fits between
        // there and the right edge. A 180 px temperature on a 1080 px photo leaves 640 px.
        while(cityBounds.width() > capturedBitmap.getWidth() - (230 + tempBounds.width() + 30)) {
            cityBounds = new Rect();
            city.setTextSize(city.getTextSize() - 1);
            city.getTextBounds(cityStr, 0, cityStr.length(), cityBounds);
        }

        canvas.drawText(cityStr, 230 + tempBounds.width() + 30, (capturedBitmap.getHeight() - 170) , city);

        Paint provincia = new Paint();
        provincia.setAntiAlias(true);
        provincia.setColor(colore);
        provincia.setTypeface(centuryGothic);
        provincia.setTextSize(18);
        String provinciaStr = posizione.getProvincia().toUpperCase();

        // When the province and the city read the same (after trimming, ignoring case), the
        // province code is shown instead so the name is not repeated.
        if(posizione.getProvincia().trim().equalsIgnoreCase(posizione.getCity().trim())) {
            provinciaStr = posizione.getProvinciaCode().toUpperCase();
        }

        Rect provinciaRect = new Rect();
        provincia.getTextBounds(provinciaStr, 0, provinciaStr.length(), provinciaRect);
        canvas.drawText(provinciaStr, 230 + tempBounds.width() + 30, (capturedBitmap.getHeight() - 170) + provinciaRect.height() + 7 , provincia);

        Paint country = new Paint();
        country.setAntiAlias(true);
        country.setColor(colore);
        country.setTypeface(centuryGothicBold);
        country.setTextSize(18);
        String countryStr = posizione.getStateName().toUpperCase();
        Rect countryBounds = new Rect();
        country.getTextBounds(countryStr, 0, countryStr.length(), countryBounds);
        // The state name follows the province on the same line, 15 px after the province text's
        // width.
        canvas.drawText(countryStr, 230 + tempBounds.width() + 30 + 15 + provinciaRect.width() , (capturedBitmap.getHeight() - 170) + countryBounds.height() + 7, country);


        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        // The day name from sayDayName is joined to the MEDIUM date, and the whole line is
        // upper-cased.
        String data = sayDayName(new Date()) + " "+ df.format(new Date());
        Paint day = new Paint();
        day.setAntiAlias(true);
        day.setColor(colore);
        day.setTypeface(centuryGothic);
        day.setTextSize(18);
        Rect dayBounds = new Rect();
        String dayStr = data.toUpperCase();
        dayStr = Character.toUpperCase(dayStr.charAt(0)) + dayStr.substring(1);
        day.getTextBounds(dayStr, 0, dayStr.length(), dayBounds);
        canvas.drawText(dayStr, 230 + tempBounds.width() + 30, (capturedBitmap.getHeight() - 170) + provinciaRect.height() + 10 + countryBounds.height(), day );


        Paint ora = new Paint();
        ora.setAntiAlias(true);
        ora.setColor(colore);
        ora.setTypeface(centuryGothicBold);
        ora.setTextSize(18);
        Rect oraRect = new Rect();
        df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        String oraStr = df.format(new Date()).toUpperCase();
        ora.getTextBounds(oraStr, 0, oraStr.length(), oraRect);

        // The time goes on the same baseline as the date, 10 px past the date line's width.
        canvas.drawText(oraStr, 230 + tempBounds.width() + 30 + dayBounds.width() + 10, (capturedBitmap.getHeight() - 170) + provinciaRect.height() + 10 + countryBounds.height(), ora);

        try {
            Bitmap separatore = BitmapFactory.decodeStream(context.getAssets().open("iconcine/windspeed"+iconcinaDark+".png"));
            // The wind icon goes just under the date/time row, 6 px left of where the text block
            // starts.
            canvas.drawBitmap(separatore, 230 + tempBounds.width() + 24, (capturedBitmap.getHeight() - 170) + provinciaRect.height() + 8 + countryBounds.height() + oraRect.height(), immaginatrice);
        } catch (IOException e) {
            e.printStackTrace();


        }

        Paint vento = new Paint();
        vento.setAntiAlias(true);
        vento.setColor(colore);
        vento.setTypeface(centuryGothic);
        vento.setTextSize(25);
        Rect ventoRect = new Rect();

        String ventoString;
        // isK picks between getVentoK and getVentoM; both are drawn as given, with no unit text
        // added here.
        if (isK) {
            ventoString = condizione.getVentoK();
        } else {
            ventoString = condizione.getVentoM();
        }
        vento.getTextBounds(ventoString, 0, ventoString.length(), ventoRect);
        // The wind text starts 24 px after the icon's left edge, on a baseline 12 px below the
        // icon's top.
        canvas.drawText(ventoString, 230 + tempBounds.width() + 33 + 24, (capturedBitmap.getHeight() - 170) + provinciaRect.height() + 20 + countryBounds.height() + oraRect.height() + 10, vento);

        try {
            Bitmap separatore = BitmapFactory.decodeStream(context.getAssets().open("iconcine/humidity"+iconcinaDark+".png"));
            // The humidity icon sits 8 px after the wind text's measured width, and its text 35 px
            // after it. A 100 px wind string puts the icon at x 390 + tempWidth.
            canvas.drawBitmap(separatore, 230 + tempBounds.width() + 33 + 24 + ventoRect.width() + 8, (capturedBitmap.getHeight() - 170) + provinciaRect.height() + 8 + countryBounds.height() + oraRect.height(), immaginatrice);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Paint umidita = new Paint();
        umidita.setAntiAlias(true);
        umidita.setColor(colore);
        umidita.setTypeface(centuryGothic);
        umidita.setTextSize(25);
        Rect umiditaRect = new Rect();
        String umidString = condizione.getUmidita();
        umidita.getTextBounds(umidString, 0, umidString.length(), umiditaRect);
        canvas.drawText(umidString, 230 + tempBounds.width() + 33 + 24 + ventoRect.width() + 35, (capturedBitmap.getHeight() - 170) + provinciaRect.height() + 20 + countryBounds.height() + oraRect.height() + 10, umidita);











        return daRitornare;
    }


    /**
     * A panel laid out in a fixed 249 px wide column from the top-left corner. From top to bottom
     * it holds: city, street, weather icon, a 2×2 grid of pressure, humidity, wind speed and wind
     * direction, date, temperature and time. The watermark, when on, goes top-right.
     */
    public static Bitmap getQuintoLayer(Context context,
                                        Bitmap capturedBitmap,
                                        Condizione condizione,
                                        GeoCodeResult posizione,
                                        boolean isDark, boolean isC, boolean isK,
                                        boolean watermark) {

        //Layer cinque

        Bitmap daRitornare = capturedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(daRitornare);

        int colore;
        if(isDark) {
            colore = Color.BLACK;
        } else {
            colore = Color.WHITE;
        }

        String dark;
        String iconcinaDark;

        // Unlike the third and fourth layouts, light assets here come from a "light/" subfolder;
        // the dark suffix for small icons still works the same way.
        if(isDark) {
            dark = "dark/";
            iconcinaDark = "_dark";
        } else {
            dark = "light/";
            iconcinaDark = "";
        }

        //Asset utilizzati
        Typeface caviarBold = Typeface.createFromAsset(context.getAssets(), "CaviarDreamsBold.ttf");
        Typeface caviar = Typeface.createFromAsset(context.getAssets(), "CaviarDreams.ttf");
        Typeface caviarItalic = Typeface.createFromAsset(context.getAssets(), "CaviarDreamsItalic.ttf");

        Paint immaginatrice = new Paint();
        immaginatrice.setColor(colore);
        immaginatrice.setAntiAlias(true);

        //Watermark
        if (watermark) {
            try {
                Bitmap icona = BitmapFactory.decodeStream(context.getAssets().open("Watermark.png"));
                canvas.drawBitmap(icona, (capturedBitmap.getWidth() - 115), 10, immaginatrice);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    /* Immagine della barra superiore */

        try {
            Bitmap barra = BitmapFactory.decodeStream(context.getAssets().open("layer_cinque/"+dark+"layercinque_barra.png"));
            // The top bar image is drawn at the origin before any text so the text lands on it.
            canvas.drawBitmap(barra, 0, 0, immaginatrice);
        } catch (IOException e) {
            e.printStackTrace();
        }




        Paint city = new Paint();
        city.setAntiAlias(true);
        city.setColor(colore);
        city.setTypeface(caviarBold);
        city.setTextSize(60);
        Rect cityBounds = new Rect();
        String cityStr = posizione.getCity().toUpperCase();
        city.getTextBounds(cityStr, 0, cityStr.length(), cityBounds);
        // The city shrinks until it is at most 245 px wide, and its x is then the centring offset
        // (249 - width) / 2.
        while(cityBounds.width() > 245) {
            cityBounds = new Rect();
            city.setTextSize(city.getTextSize() - 1);
            city.getTextBounds(cityStr, 0, cityStr.length(), cityBounds);
        }

        canvas.drawText(cityStr, (249 - cityBounds.width()) / 2, 100, city );



        Paint indirizzo = new Paint();
        indirizzo.setAntiAlias(true);
        indirizzo.setColor(colore);
        indirizzo.setTypeface(caviarItalic);
        indirizzo.setTextSize(25);
        String indirizzoString = posizione.getStreet();
        Rect indirizzoRect = new Rect();
        indirizzo.getTextBounds(indirizzoString, 0, indirizzoString.length(), indirizzoRect);
        // The street shrinks to fit 256 minus twice the city's left offset. A 200 px city sits at
        // x 24, which leaves 208 px; the street reuses that x, so its left edge lines up with the
        // city.
        while(indirizzoRect.width() > (256 - (((249 - cityBounds.width()) / 2) * 2))) {
            indirizzoRect = new Rect();
            indirizzo.setTextSize(indirizzo.getTextSize() - 1);
            indirizzo.getTextBounds(indirizzoString, 0, indirizzoString.length(), indirizzoRect);

        }

        canvas.drawText(indirizzoString, (249 - cityBounds.width()) / 2, 100+indirizzoRect.height() + 15, indirizzo );

    /* Icona delle informazioni */

        Bitmap icona = null;
        // The icon name is logged at error level before the asset path is built from it.
        Log.e("Icona", condizione.getIcona());
        try {
            // The weather icon reuses the first layout's images, with the same "nt_" stripping,
            // from layer_uno/dark/ or layer_uno/light/.
            icona = BitmapFactory.decodeStream(context.getAssets().open("layer_uno/"+dark+condizione.getIcona().replace("nt_", "")+".png"));
            canvas.drawBitmap(icona, 34, 130, immaginatrice );
        } catch (IOException e) {
            e.printStackTrace();
        }



    /* Icone di pressione, umidita e vento */

        try {
            // A 2×2 grid of small icons: pressure (20, 320), humidity (140, 320), wind speed (20,
            // 350) and wind direction (140, 350). Each loads in its own try, so one missing file
            // does not hide the others.
            icona = BitmapFactory.decodeStream(context.getAssets().open("iconcine/pressure"+iconcinaDark+".png"));
            canvas.drawBitmap(icona, 20, 320, immaginatrice );
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            icona = BitmapFactory.decodeStream(context.getAssets().open("iconcine/humidity"+iconcinaDark+".png"));
            canvas.drawBitmap(icona, 140, 320, immaginatrice );
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            icona = BitmapFactory.decodeStream(context.getAssets().open("iconcine/windspeed"+iconcinaDark+".png"));
            canvas.drawBitmap(icona, 20, 350, immaginatrice );
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            icona = BitmapFactory.decodeStream(context.getAssets().open("iconcine/winddirection"+iconcinaDark+".png"));
            canvas.drawBitmap(icona, 140, 350, immaginatrice );
        } catch (IOException e) {
            e.printStackTrace();
        }


        Paint vento = new Paint();
        vento.setAntiAlias(true);
        vento.setColor(colore);
        vento.setTypeface(caviar);
        vento.setTextSize(20);
        Rect ventoRect = new Rect();

        String ventoString;
        if(isK) {
            ventoString = condizione.getVentoK();
        } else {
            ventoString = condizione.getVentoM();
        }
        vento.getTextBounds(ventoString, 0, ventoString.length(), ventoRect);
        // Each value's baseline is 18 px below its icon's row, shifted right of the icon: wind at
        // (55, 370), humidity (177, 340), direction (177, 370) and pressure (52, 340).
        canvas.drawText(ventoString, 38 + 17, 352 + 18, vento);

        Paint umidita = new Paint();
        umidita.setAntiAlias(true);
        umidita.setColor(colore);
        umidita.setTypeface(caviar);
        umidita.setTextSize(20);
        Rect umiditaRect = new Rect();
        String umidString = condizione.getUmidita();
        umidita.getTextBounds(umidString, 0, umidString.length(), umiditaRect);
        canvas.drawText(umidString, 158 + 19, 322 + 18, umidita);

        Paint windDir = new Paint();
        windDir.setAntiAlias(true);
        windDir.setColor(colore);
        windDir.setTypeface(caviar);
        windDir.setTextSize(20);
        Rect windDirRect = new Rect();
        String windDirString = condizione.getWindDir();
        windDir.getTextBounds(windDirString, 0, windDirString.length(), windDirRect);
        canvas.drawText(windDirString, 158 + 19, 352 + 18, windDir);

        Paint pressure = new Paint();
        pressure.setAntiAlias(true);
        pressure.setColor(colore);
        pressure.setTypeface(caviar);
        pressure.setTextSize(20);
        Rect pressureRect = new Rect();
        String pressureString = condizione.getPressione();
        // Pressure is measured with the windDir paint, which has the same typeface and size 20 as
        // the pressure paint.
        windDir.getTextBounds(pressureString, 0, pressureString.length(), pressureRect);
        canvas.drawText(pressureString, 32 + 20, 322 + 18, pressure);



    /* Informazioni data */
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
        String data = df.format(new Date());
        Paint day = new Paint();
        day.setAntiAlias(true);
        day.setColor(colore);
        day.setTypeface(caviarBold);
        day.setTextSize(24);
        Rect dayBounds = new Rect();
        String dayStr = data.split(" ")[0];
        dayStr = Character.toUpperCase(dayStr.charAt(0)) + dayStr.substring(1);
        day.getTextBounds(dayStr, 0, dayStr.length(), dayBounds);
        // The bold weekday and the rest of the FULL date are each centred in the 249 px column, on
        // baselines 430 and 460.
        canvas.drawText(dayStr, (249-dayBounds.width())/2, 430, day );

        data = data.substring(dayStr.length());

        Paint resto = new Paint();
        resto.setAntiAlias(true);
        resto.setColor(colore);
        resto.setTypeface(caviar);
        resto.setTextSize(24);
        Rect restoRect = new Rect();
        resto.getTextBounds(data, 0, data.length(), restoRect);
        canvas.drawText(data, (249-restoRect.width())/2  , 460, resto);


        try {
            Bitmap separatore = BitmapFactory.decodeStream(context.getAssets().open("layer_cinque/"+dark+"separatore.png"));
            // The first separator sits at y 470, below the date. The temperature baseline is then
            // placed 20 px plus the text height below it.
            canvas.drawBitmap(separatore, 35, 470, immaginatrice );

        } catch (IOException e) {
            e.printStackTrace();
        }




        //Informazioni temp
        Paint gradi = new Paint();
        gradi.setTypeface(caviarBold);
        gradi.setColor(colore);
        gradi.setAntiAlias(true);
        gradi.setTextSize(110);
        Rect tempBounds = new Rect();
        String temperatura;

        if(isC) {
            temperatura = condizione.getGradiC();
        } else {
            temperatura = condizione.getGradiF();
        }

        gradi.getTextBounds(temperatura, 0, temperatura.length(), tempBounds);
        canvas.drawText(temperatura, (249-tempBounds.width())/2  , 470 + tempBounds.height() + 20, gradi);



        try {

            Bitmap separatore = BitmapFactory.decodeStream(context.getAssets().open("layer_cinque/"+dark+"separatore.png"));
            // The second separator sits 20 px under the temperature baseline. The time follows 45
            // px below that separator.
            canvas.drawBitmap(separatore, 35, 470 + tempBounds.height() + 20 + 20, immaginatrice );

        } catch (IOException e) {
            e.printStackTrace();
        }


        Paint orario = new Paint();
        orario.setAntiAlias(true);
        orario.setColor(colore);
        orario.setTypeface(caviarBold);
        orario.setTextSize(25);
        Rect orarioRect = new Rect();
        String orarioString = getOrario();
        orario.getTextBounds(orarioString, 0, orarioString.length(), orarioRect);

        // Math.abs keeps x from going negative. A 269 px time string gives (249 - 269) / 2 = -10,
        // which becomes x 10.
        canvas.drawText(orarioString, Math.abs((249-orarioRect.width())/2)  , 470 + tempBounds.height() + 20 + 20 + 45, orario);















        return daRitornare;
    }

    /**
     * A large city name right-aligned at the top, with the date minus its weekday under it. Below
     * those, a 115×115 weather icon sits at the right, a separator to its left, and the
     * temperature left of the separator. Uses fonts from layer_sei.
     */
    public static Bitmap getSestoLayer(Context context,
                                       Bitmap capturedBitmap,
                                       Condizione condizione,
                                       GeoCodeResult posizione,
                                       boolean isDark, boolean isC, boolean isK,
                                       boolean watermark) {

        Bitmap daRitornare = capturedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(daRitornare);

        int colore;
        if(isDark) {
            colore = Color.BLACK;
        } else {
            colore = Color.WHITE;
        }

        String dark;
        if(isDark) {
            dark = "dark/";
        } else {
            dark = "light/";
        }

        //Asset utilizzati
        Typeface myPuma = Typeface.createFromAsset(context.getAssets(), "layer_sei/MYPUMA.TTF");
        Typeface originRegular = Typeface.createFromAsset(context.getAssets(), "layer_sei/Origin-Regular.ttf");

        Paint immaginatrice = new Paint();
        immaginatrice.setColor(colore);
        immaginatrice.setAntiAlias(true);

        //Watermark
        Paint waterMark = new Paint();
        waterMark.setAntiAlias(true);

        if(watermark) {
            try {
                Bitmap icona = BitmapFactory.decodeStream(context.getAssets().open("Watermark.png"));
                canvas.drawBitmap(icona, 15, (capturedBitmap.getHeight() - 50), waterMark);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        Paint paintPosizione = new Paint();
        paintPosizione.setTypeface(myPuma);
        paintPosizione.setColor(colore);
        paintPosizione.setAntiAlias(true);
        paintPosizione.setTextSize(90);
        Rect posizioneBounds = new Rect();
        String cittaStr = posizione.getCity().toUpperCase();
        paintPosizione.getTextBounds(cittaStr, 0, cittaStr.length(), posizioneBounds);
        // The city shrinks until it is at most width - 30, then is drawn right-aligned 30 px from
        // the right edge with its baseline at its height plus 15.
        while(posizioneBounds.width() > (capturedBitmap.getWidth() - 30)) {
            paintPosizione.setTextSize(paintPosizione.getTextSize() - 1);
            posizioneBounds = new Rect();
            paintPosizione.getTextBounds(cittaStr, 0, cittaStr.length(), posizioneBounds);
        }

        canvas.drawText(cittaStr, capturedBitmap.getWidth() - posizioneBounds.width() - 30, posizioneBounds.height() + 15,
                paintPosizione);



        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
        String data = df.format(new Date());

        // The weekday is computed only so its length can be cut from the front of the FULL date;
        // this layout does not draw it.
        String dayStr = data.split(" ")[0];
        dayStr = Character.toUpperCase(dayStr.charAt(0)) + dayStr.substring(1);

        data = data.substring(dayStr.length());

        Paint resto = new Paint();
        resto.setAntiAlias(true);
        resto.setColor(colore);
        resto.setTypeface(originRegular);
        resto.setTextSize(22);
        Rect restoRect = new Rect();
        resto.getTextBounds(data, 0, data.length(), restoRect);
        // The date remainder is right-aligned 35 px from the right edge. Its baseline is 40 px
        // plus its own height below the city's height.
        canvas.drawText(data, (capturedBitmap.getWidth() - restoRect.width() - 35)  , (posizioneBounds.height() + 30 + 10 + restoRect.height()), resto);


        Bitmap icona = null;
        Log.e("Icona", condizione.getIcona());
        try {
            icona = BitmapFactory.decodeStream(context.getAssets().open("layer_uno/"+dark+condizione.getIcona().replace("nt_", "")+".png"));
            // Scaling every icon to 115×115 fixes the width that the separator and temperature
            // positions are subtracted from.
            icona = Bitmap.createScaledBitmap(icona, 115, 115, true);
        } catch (IOException e) {
            e.printStackTrace();
            // Without its picture the icon is left blank, in the same 115×115 space.
            icona = Bitmap.createBitmap(115, 115, Bitmap.Config.ARGB_8888);
        }


        // The icon's right edge sits 10 px inside the photo's right edge, 5 px below the top of
        // the date line's row.
        canvas.drawBitmap(icona, capturedBitmap.getWidth() - 10 - icona.getWidth(), (posizioneBounds.height() + 30 + restoRect.height() + 5) , immaginatrice );


        try {
            Bitmap separatore = BitmapFactory.decodeStream(context.getAssets().open("layer_sei/"+dark+"separatore_sei.png"));
            // The separator's left edge is 10 px left of the icon.
            canvas.drawBitmap(separatore, capturedBitmap.getWidth() - 10 - icona.getWidth() - 10, (posizioneBounds.height() + 30 + restoRect.height() + 10), immaginatrice);

        } catch (IOException e) {
            e.printStackTrace();
        }

        //Informazioni temp
        Paint gradi = new Paint();
        gradi.setTypeface(myPuma);
        gradi.setColor(colore);
        gradi.setAntiAlias(true);
        gradi.setTextSize(70);
        Rect tempBounds = new Rect();
        String temperatura;

        if(isC) {
            temperatura = condizione.getGradiC();
        } else {
            temperatura = condizione.getGradiF();
        }


        gradi.getTextBounds(temperatura, 0, temperatura.length(), tempBounds);
        // Right-aligned to end at width - 145 (20 + 115 + 10): 935 on a 1080 px wide photo. Its
        // baseline is its height plus 30 below the date row.
        canvas.drawText(temperatura, capturedBitmap.getWidth() - 20 - icona.getWidth() - 10 - tempBounds.width(), (posizioneBounds.height() + 30 + restoRect.height() + 30 + tempBounds.height()), gradi);



        return daRitornare;
    }

    /**
     * A centred city and full date at the top, over a top bar image. At the bottom right, a bar
     * image holds a 115×115 weather icon, a separator and the temperature. The city font is reused
     * from layer_sei.
     */
    public static Bitmap getSettimoLayer(Context context,
                                         Bitmap capturedBitmap,
                                         Condizione condizione,
                                         GeoCodeResult posizione,
                                         boolean isDark, boolean isC, boolean isK,
                                         boolean watermark) {

        Bitmap daRitornare = capturedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(daRitornare);

        int colore;
        if(isDark) {
            colore = Color.BLACK;
        } else {
            colore = Color.WHITE;
        }

        String dark;
        if(isDark) {
            dark = "dark/";
        } else {
            dark = "light/";
        }

        //Asset utilizzati
        Typeface myPuma = Typeface.createFromAsset(context.getAssets(), "layer_sei/MYPUMA.TTF");
        Typeface centuryGothic = Typeface.createFromAsset(context.getAssets(), "layer_sette/CenturyGothic.ttf");

        Paint immaginatrice = new Paint();
        immaginatrice.setColor(colore);
        immaginatrice.setAntiAlias(true);

        //Watermark
        Paint waterMark = new Paint();
        waterMark.setAntiAlias(true);

        if(watermark) {
            try {
                Bitmap icona = BitmapFactory.decodeStream(context.getAssets().open("Watermark.png"));
                canvas.drawBitmap(icona, 15, (capturedBitmap.getHeight() - 50), waterMark);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //Immagine top e bottom
        try {

            Bitmap separatore = BitmapFactory.decodeStream(context.getAssets().open("layer_sette/"+dark+"barrasopra_sette.png"));
            canvas.drawBitmap(separatore, 0, 0, immaginatrice);

            separatore = BitmapFactory.decodeStream(context.getAssets().open("layer_sette/"+dark+"barrasotto_sette.png"));
            // The bottom bar's left edge is 319 px from the right and its top 167 px above the
            // bottom.
            canvas.drawBitmap(separatore, (capturedBitmap.getWidth() - 319), (capturedBitmap.getHeight()- 40 - 127 ), immaginatrice);


        } catch (IOException e) {
            e.printStackTrace();
        }


        Paint paintPosizione = new Paint();
        paintPosizione.setTypeface(myPuma);
        paintPosizione.setColor(colore);
        paintPosizione.setAntiAlias(true);
        paintPosizione.setTextSize(90);
        Rect posizioneBounds = new Rect();
        String cittaStr = posizione.getCity().toUpperCase();
        paintPosizione.getTextBounds(cittaStr, 0, cittaStr.length(), posizioneBounds);
        while(posizioneBounds.width() > (capturedBitmap.getWidth() - 30)) {
            paintPosizione.setTextSize(paintPosizione.getTextSize() - 1);
            posizioneBounds = new Rect();
            paintPosizione.getTextBounds(cittaStr, 0, cittaStr.length(), posizioneBounds);
        }

        // The city is centred horizontally using integer halves of the photo width and the text
        // width, after the same width - 30 shrink loop as the sixth layout.
        canvas.drawText(cittaStr, (capturedBitmap.getWidth() /2 - posizioneBounds.width() /2 ), posizioneBounds.height() + 15,
                paintPosizione);



        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
        String data = df.format(new Date());

        Paint resto = new Paint();
        resto.setAntiAlias(true);
        resto.setColor(colore);
        resto.setTypeface(centuryGothic);
        resto.setTextSize(22);
        Rect restoRect = new Rect();
        resto.getTextBounds(data, 0, data.length(), restoRect);
        // The full date, weekday included, is centred under the city, 10 px plus its height below
        // the city's baseline.
        canvas.drawText(data, (capturedBitmap.getWidth() /2 - restoRect.width() /2)  , (posizioneBounds.height() + 15 + 10 + restoRect.height()), resto);




        Bitmap icona = null;
        Log.e("Icona", condizione.getIcona());
        try {
            icona = BitmapFactory.decodeStream(context.getAssets().open("layer_uno/"+dark+condizione.getIcona().replace("nt_", "")+".png"));
            icona = Bitmap.createScaledBitmap(icona, 115, 115, true);
        } catch (IOException e) {
            e.printStackTrace();
            // Without its picture the icon is left blank, in the same 115×115 space.
            icona = Bitmap.createBitmap(115, 115, Bitmap.Config.ARGB_8888);
        }


        // The icon's right edge is 10 px from the photo's right edge and its top 147 px above the
        // bottom, inside the bottom bar.
        canvas.drawBitmap(icona, capturedBitmap.getWidth() - icona.getWidth() - 10, (capturedBitmap.getHeight()- 20 - 127 ) , immaginatrice );


        try {

            Bitmap separatore = BitmapFactory.decodeStream(context.getAssets().open("layer_sette/"+dark +"separatore_sette.png"));
            // With the 115 px icon, the separator sits at width - 138, 13 px left of the icon's
            // left edge.
            canvas.drawBitmap(separatore, capturedBitmap.getWidth() - icona.getWidth() - 23, (capturedBitmap.getHeight()- 20 - 123 ), immaginatrice);

        } catch (IOException e) {
            e.printStackTrace();
        }

        //Informazioni temp
        Paint gradi = new Paint();
        gradi.setTypeface(myPuma);
        gradi.setColor(colore);
        gradi.setAntiAlias(true);
        gradi.setTextSize(70);
        Rect tempBounds = new Rect();
        String temperatura;

        if(isC) {
            temperatura = condizione.getGradiC();
        } else {
            temperatura = condizione.getGradiF();
        }


        gradi.getTextBounds(temperatura, 0, temperatura.length(), tempBounds);
        // The temperature ends 20 px before the separator, at width - 158, on a baseline of its
        // own height below height - 123.
        canvas.drawText(temperatura, capturedBitmap.getWidth() - icona.getWidth() - 23 - tempBounds.width() - 20, (capturedBitmap.getHeight()- 123 + tempBounds.height() ), gradi);



        return daRitornare;
    }



    /**
     * Formats the full weekday name ("EEEE") in the default locale and upper-cases its first
     * character. Used by the fourth layout. Any exception is printed and yields an empty string.
     */
    public static String sayDayName(Date d) { //data passed as parameter
        DateFormat f = new SimpleDateFormat("EEEE", Locale.getDefault());
        String s = "";
        try {
            // The date is formatted twice, once for the first character and once for the rest.
            s = (Character.toUpperCase(f.format(d).charAt(0))) + f.format(d).substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Returns the full month name for the current month in the default locale and default time
     * zone.
     */
    public static String getMonth() {
        String[] mesi = new DateFormatSymbols(Locale.getDefault()).getMonths();
        int month  = Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH);
        // Calendar.MONTH e getMonths() sono entrambi a base zero
        return mesi[month];
    }

    /**
     * Current time in the default locale's SHORT style. Used by the third and fifth layouts.
     */
    public static String getOrario() {
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        return df.format(new Date());
    }

}
