/*
 * Renders a Markdown string into a TextView as a DinamicX widget node, using Markwon and opening
 * each link through Nav. The engine pushes attributes by long id into the onSet*Attribute methods,
 * which store them in fields; onClone copies those fields between nodes. onRenderView applies them
 * to the view and renders the text. For an AT_MOST height, onMeasure renders the same text into a
 * separate TextView to learn its height. The nested factory gives the engine new instances.
 */
package com.taobao.gardelix.framework.mediaplatform.container.dx;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.af;
import com.taobao.android.nav.Nav;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.LinkResolver;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.LinkSpan;

import org.commonmark.node.Link;

public class MarkdownWidget extends DXWidgetNode {
    /**
     * Attribute ids compared with the id the engine passes to the setter and default-value
     * methods; the numbers are used as given.
     */
    public static final long DXTLIVEMARKDOWN_LINESPACINGEXTRA = 8930726146592155777L;
    public static final long DXTLIVEMARKDOWN_LINESPACINGMULTIPLIER = 4922783861443428265L;
    public static final long DXTLIVEMARKDOWN_TEXT = 38178040921L;
    public static final long DXTLIVEMARKDOWN_TEXTCOLOR = 5737767606580872653L;
    public static final long DXTLIVEMARKDOWN_TEXTSIZE = 6751005219504497256L;
    public static final long DXTLIVEMARKDOWN_TLIVEMARKDOWN = -6480765084392975820L;
    private String text;
    /**
     * Extra line spacing passed as the pixel "add" argument of TextView.setLineSpacing.
     */
    private int lineSpacingExtra = 5;
    private double lineSpacingMultiplier = 1.0D;
    private int textColor = Color.BLACK;
    /**
     * Passed to TextView.setTextSize, which reads it as sp; it stays 0 when the attribute is never
     * set, since no default is supplied for it.
     */
    private int textSize;


    @Override
    public DXWidgetNode build(Object obj) {
        return new MarkdownWidget();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean isOnlyCloneDiff) {
        // Any source that is not a MarkdownWidget is ignored entirely, including the base-class
        // clone.
        if (dxWidgetNode==null||!(dxWidgetNode instanceof MarkdownWidget)){
            return;
        }
        super.onClone(dxWidgetNode, isOnlyCloneDiff);
        MarkdownWidget tliveMarkdown = (MarkdownWidget) dxWidgetNode;
        this.lineSpacingExtra = tliveMarkdown.lineSpacingExtra;
        this.lineSpacingMultiplier = tliveMarkdown.lineSpacingMultiplier;
        this.text = tliveMarkdown.text;
        this.textColor = tliveMarkdown.textColor;
        this.textSize = tliveMarkdown.textSize;

    }

    @Override
    protected View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view==null||!(view instanceof TextView)){
            return;
        }

        TextView textView = (TextView) view;
        // The color comes from the textColor attribute, black when it is not set.
        textView.setTextColor(textColor);
        // setTextSize goes before the Markdown is set, so the rendered spans are laid out at this
        // size.
        textView.setTextSize(textSize);
        textView.setLineSpacing(lineSpacingExtra, (float) lineSpacingMultiplier);

        // A new Markwon is built on every render; the added plugin replaces the Link span factory
        // so that each link becomes a LinkSpan whose resolver passes the link to Nav.
        final Markwon markwon = Markwon.builder(textView.getContext())
                .usePlugin(CorePlugin.create())
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureSpansFactory(@NonNull final MarkwonSpansFactory.Builder builder) {
                        builder.setFactory(Link.class, new SpanFactory() {
                            @Override
                            public Object getSpans(MarkwonConfiguration renderContext, RenderProps props) {
                                final MarkwonTheme theme = renderContext.theme();
                                String dest = props.get(CoreProps.LINK_DESTINATION);
                                LinkResolver resolver = new LinkResolver(){
                                    @Override
                                    public void resolve(View view, String link) {
                                        // handle jump
                                        Nav.a(view.getContext())
                                                .b(link);
                                    }
                                };
                                return new LinkSpan(theme,
                                        dest,
                                        resolver);
                            }
                        });
                    }
                }).build();
        markwon.setMarkdown(textView, text);
        // Without LinkMovementMethod the TextView would not forward taps to the LinkSpans, and
        // links would not open.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onBindEvent(Context context, View view, long l) {
        super.onBindEvent(context, view, l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only AT_MOST computes a content height; EXACTLY and UNSPECIFIED keep the size from the
        // spec.
        int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        switch (modeHeight) {
            case View.MeasureSpec.AT_MOST:
                // Builds a throwaway TextView with the same setup as onRenderView and measures it,
                // so heightSize becomes the text height within the spec bound.
                TextView view = new TextView(getDXRuntimeContext().m());
                // Black is used here instead of textColor; color does not change the measured
                // height.
                view.setTextColor(Color.BLACK);
                view.setTextSize(textSize);
                view.setLineSpacing(lineSpacingExtra, (float) lineSpacingMultiplier);
                final Markwon markwon = Markwon.builder(view.getContext())
                        .usePlugin(CorePlugin.create())
                        .usePlugin(new AbstractMarkwonPlugin() {
                            @Override
                            public void configureSpansFactory(@NonNull final MarkwonSpansFactory.Builder builder) {
                                builder.setFactory(Link.class, new SpanFactory() {
                                    @Override
                                    public Object getSpans(MarkwonConfiguration renderContext, RenderProps props) {
                                        final MarkwonTheme theme = renderContext.theme();
                                        String dest = props.get(CoreProps.LINK_DESTINATION);
                                        LinkResolver resolver = new LinkResolver(){
                                            @Override
                                            public void resolve(View view, String link) {
                                                // handle jump
                                                Nav.a(view.getContext())
                                                        .b(link);
                                            }
                                        };
                                        return new LinkSpan(theme,
                                                dest,
                                                resolver);
                                    }
                                });
                            }
                        }).build();
                markwon.setMarkdown(view, text);
                view.setMovementMethod(LinkMovementMethod.getInstance());
                // Measuring with the caller's specs caps the result at the AT_MOST bound, so a
                // spec of at most 200 px never yields more than 200.
                view.measure(widthMeasureSpec, heightMeasureSpec);
                heightSize = view.getMeasuredHeight();
                break;
            case View.MeasureSpec.EXACTLY:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                heightSize = 0;
                break;
        }

        setMeasuredDimension(widthMeasureSpec, heightSize);
    }

    @Override
    protected void onSetStringAttribute(long l, String s) {
        // Only the text attribute is handled here; every other string id falls through to the base
        // class.
        if (DXTLIVEMARKDOWN_TEXT == l) {
            this.text = s;
            return;
        }
        super.onSetStringAttribute(l, s);
    }

    @Override
    protected void onSetDoubleAttribute(long l, double d) {
        if (DXTLIVEMARKDOWN_LINESPACINGMULTIPLIER == l) {
            this.lineSpacingMultiplier = d;
            return;
        }
        super.onSetDoubleAttribute(l, d);
    }

    @Override
    protected void onSetIntAttribute(long l, int i) {
        // Three int ids are handled here: line spacing extra, text color and text size; any other
        // id goes to super.
        if (DXTLIVEMARKDOWN_LINESPACINGEXTRA == l) {
            this.lineSpacingExtra = i;
            return;
        }
        if (DXTLIVEMARKDOWN_TEXTCOLOR == l) {
            this.textColor = i;
            return;
        }
        if (DXTLIVEMARKDOWN_TEXTSIZE == l) {
            this.textSize = i;
            return;
        }
        super.onSetIntAttribute(l, i);
    }

    /**
     * Defaults returned here match the field initializers, 1.0, 5 and black, so an unset attribute and a
     * reset one agree.
     */
    @Override
    public double getDefaultValueForDoubleAttr(long l) {
        if (DXTLIVEMARKDOWN_LINESPACINGMULTIPLIER == l) {
            return 1.0D;
        }
        return super.getDefaultValueForDoubleAttr(l);
    }

    @Override
    public int getDefaultValueForIntAttr(long l) {
        // textSize has no default here and falls through to the base class.
        if (DXTLIVEMARKDOWN_LINESPACINGEXTRA == l) {
            return 5;
        }
        if (DXTLIVEMARKDOWN_TEXTCOLOR == l) {
            return Color.BLACK;
        }
        return super.getDefaultValueForIntAttr(l);
    }


    /**
     * Ignores the build parameter and returns a new node; onClone then fills in its attributes.
     */
    public static class MarkdownWidgetFactory implements af {
        @Override
        public DXWidgetNode build(Object param) {
            return new MarkdownWidget();
        }
    }
}
